/*
 * PlusController throws this when days exceeds 365; the advice reports code 1001, the fixed
 * message and the rejected count as data.
 */
package com.zenvitia.example;

import com.zenvitia.common.api.IBusinessException;

import java.io.Serializable;

/**
 * 天数超过365的业务异常.
 */
public class TooManyDaysException extends RuntimeException implements IBusinessException {

  private final int days;

  public TooManyDaysException(int days) {
    super("days must be at most 365");
    this.days = days;
  }

  @Override
  public String getErrorCode() {
    return "1001";
  }

  @Override
  public Serializable getData() {
    // The int is autoboxed to an Integer, which is Serializable.
    return days;
  }

}
