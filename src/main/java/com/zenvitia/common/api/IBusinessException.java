package com.zenvitia.common.api;

import java.io.Serializable;

/**
 * 业务异常(可处理的异常).
 */
public interface IBusinessException {

  /** 错误代码. */
  String getErrorCode();

  /** 错误信息. */
  String getMessage();

  /** 数据. */
  Serializable getData();

}
