/*
 * Adds a number of days to a date sent as XML: days=2 with <date>2026-12-16</date> returns
 * <date>2026-12-18</date>. A negative count fails method validation and a count above 365 raises
 * TooManyDaysException. Both failures reach the shared exception advice.
 */
package com.zenvitia.example;

import com.thoughtworks.xstream.XStream;
import com.zenvitia.common.util.xml.XmlDateConverter;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.validation.constraints.Min;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 日期加天数.
 */
@RestController
@Validated
public class PlusController {

  /** xml日期读写. */
  private final XStream xstream = new XStream();

  {
    // The converter is registered once per controller instance, so every request parses and writes
    // dates as yyyy-MM-dd.
    xstream.registerConverter(new XmlDateConverter("yyyy-MM-dd"));
  }

  /**
   * 日期加天数.
   * @param days 天数
   * @param body xml日期
   * @return days天后的xml日期
   */
  @PostMapping("/plus")
  public String plus(@Min(0) @RequestParam int days, @RequestBody String body) {
    if (days > 365) {
      throw new TooManyDaysException(days);
    }
    // A body that parses to a type other than Date fails this cast.
    Date date = (Date) xstream.fromXML(body);
    return xstream.toXML(new Date(date.getTime() + TimeUnit.DAYS.toMillis(days)));
  }

}
