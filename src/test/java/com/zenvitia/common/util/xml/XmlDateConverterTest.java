/*
 * Checks that XmlDateConverter with the yyyy-MM-dd pattern round-trips a date element unchanged.
 */
package com.zenvitia.common.util.xml;

import static org.junit.Assert.assertEquals;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.ConversionException;

import org.junit.Test;

public class XmlDateConverterTest {

  private final XStream xstream = new XStream();

  {
    xstream.registerConverter(new XmlDateConverter("yyyy-MM-dd"));
  }

  @Test
  public void writesAndReadsThePattern() {
    String xml = "<date>2026-12-16</date>";
    assertEquals(xml, xstream.toXML(xstream.fromXML(xml)));
  }

  @Test(expected = ConversionException.class)
  public void refusesAnotherFormat() {
    // Text in another layout makes XStream raise ConversionException instead of producing a date.
    xstream.fromXML("<date>16/12/2026</date>");
  }

}
