/*
 * Builds an XStream date converter that reads and writes dates only in the one pattern it is
 * given.
 */
package com.zenvitia.common.util.xml;

import com.thoughtworks.xstream.converters.basic.DateConverter;

/**
 * xml日期转换.
 */
public class XmlDateConverter extends DateConverter {

  /**
   * 构造函数.
   * @param pattern xml日期格式
   */
  public XmlDateConverter(final String pattern) {
    super(pattern, new String[] {pattern});
  }

}
