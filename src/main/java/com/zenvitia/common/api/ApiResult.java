/*
 * Response body for failed API calls. error() sets the code, and the fluent setters then add
 * message and data. The getters are serialized to JSON in code, msg, data order, and unset fields
 * come out as null.
 */
package com.zenvitia.common.api;

import java.io.Serializable;

/**
 * 接口返回结果.
 * @param <T> 数据类型
 */
public class ApiResult<T extends Serializable> {

  private String code;
  private String msg;
  private T data;

  /**
   * 失败结果.
   * @param code 错误代码
   * @return ApiResult
   */
  public static <T extends Serializable> ApiResult<T> error(String code) {
    ApiResult<T> result = new ApiResult<>();
    result.code = code;
    return result;
  }

  public ApiResult<T> setMsg(String msg) {
    this.msg = msg;
    return this;
  }

  public ApiResult<T> setData(T data) {
    this.data = data;
    return this;
  }

  public String getCode() {
    return code;
  }

  public String getMsg() {
    return msg;
  }

  public T getData() {
    return data;
  }

}
