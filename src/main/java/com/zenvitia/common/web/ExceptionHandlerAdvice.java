/*
 * Turns any exception thrown from a Spring MVC controller into an error reply. handle logs it,
 * then sorts it into validation failures (code 4000 with their messages joined), business
 * exceptions (their own code, message and data) or anything else (code 9999 with the exception
 * message). isAjax then chooses the output: JSON-style callers get an ApiResult, and other callers
 * are redirected or forwarded by gotoErrorPage. The errorPage path, changeable through
 * setErrorPage, is read only for the 9999 redirect.
 */
package com.zenvitia.common.web;

import com.zenvitia.common.api.ApiResult;
import com.zenvitia.common.api.IBusinessException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.validator.method.MethodConstraintViolation;
import org.hibernate.validator.method.MethodConstraintViolationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.MediaType;
import org.springframework.validation.BindException;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 统一的异常处理.
 */
@ControllerAdvice
public class ExceptionHandlerAdvice {

  /** Logger. */
  private static Logger logger = LoggerFactory.getLogger(ExceptionHandlerAdvice.class);
  /**
   * Path relative to the web context; it is used only when the error code is 9999.
   */
  private String errorPage = "/common/error";

  /**
   * 全部异常统一处理.
   * @param ex 异常
   * @param httpRequest request
   * @param httpResponse response
   * @return ApiResult.失败.
   */
  @ExceptionHandler(value = {Exception.class })
  @ResponseBody
  public ApiResult<Serializable> handle(Exception ex, HttpServletRequest httpRequest,
      HttpServletResponse httpResponse) {
    // Every exception is logged with its stack trace before it is sorted, including expected
    // business errors.
    logger.error(ex.getMessage(), ex);
    // 错误代码
    String errorMsg = null;
    String errorCode = null;
    Serializable data = null;
    // 参数校验错误
    if (MethodArgumentNotValidException.class.isInstance(ex)) {
      MethodArgumentNotValidException methodArgumentNotValidException =
          (MethodArgumentNotValidException) ex;
      List<ObjectError> errors =
          methodArgumentNotValidException.getBindingResult().getAllErrors();
      List<String> list = new ArrayList<>();
      for (ObjectError error : errors) {
        list.add(error.getDefaultMessage());
      }
      errorCode = "4000";
      // Each error's default message is joined with commas, so "name required" and "age too small"
      // give "name required,age too small"; an empty error list gives an empty string.
      errorMsg = StringUtils.join(list, ",");
    // 参数校验错误
    } else if (BindException.class.isInstance(ex)) {
      BindException bindException = (BindException) ex;
      List<ObjectError> errors = bindException.getBindingResult().getAllErrors();
      List<String> list = new ArrayList<>();
      for (ObjectError error : errors) {
        list.add(error.getDefaultMessage());
      }
      errorCode = "4000";
      errorMsg = StringUtils.join(list, ",");
    // 参数校验错误
    } else if (MethodConstraintViolationException.class.isInstance(ex)) {
      MethodConstraintViolationException constraintViolationException =
          (MethodConstraintViolationException) ex;
      Set<MethodConstraintViolation<?>> violations =
          constraintViolationException.getConstraintViolations();
      List<String> list = new ArrayList<>();
      for (MethodConstraintViolation<?> error : violations) {
        list.add(error.getMessage());
      }
      errorCode = "4000";
      // Uses getMessage on each violation, unlike the two branches above, which read the default
      // message of each binding error.
      errorMsg = StringUtils.join(list, ",");
    // 业务校验错误(可处理的异常)
    } else if (IBusinessException.class.isInstance(ex)) {
      IBusinessException businessException = (IBusinessException) ex;
      errorCode = businessException.getErrorCode();
      errorMsg = businessException.getMessage();
      // Only this branch fills data; in every other case the result carries null data.
      data = businessException.getData();
    // 未处理的异常
    } else {
      errorCode = "9999";
      // The raw exception message is passed on unchanged and may be null.
      errorMsg = ex.getMessage();
    }

    // The chosen code and message reach the caller only on this branch; the page branch passes
    // just the code, to pick between redirect and forward.
    if (isAjax(httpRequest)) {
      return ApiResult.error(errorCode).setMsg(errorMsg).setData(data);
    } else {
      gotoErrorPage(errorCode, httpRequest, httpResponse);
      // The reply has already been produced by the redirect or forward, so no ApiResult is
      // returned.
      return null;
    }
  }

  /**
   * 初始化binder.
   * @param binder binder
   */
  @InitBinder
  public void initBinder(WebDataBinder binder) {
  }

  public void setErrorPage(String errorPage) {
    this.errorPage = errorPage;
  }

  private void gotoErrorPage(String errorCode, HttpServletRequest request, HttpServletResponse response) {
    try {
      if ("9999".equals(errorCode)) {
        // With context path "/shop" and the default errorPage, this redirects to
        // "/shop/common/error".
        response.sendRedirect(request.getContextPath() + errorPage);
      } else {
        // Dispatcher paths are context-relative, so no context path is added; this fixed JSP is
        // used for every code other than 9999.
        request.getRequestDispatcher("/WEB-INF/jsp/common/error.jsp").forward(request, response);
      }
    } catch (Exception e) {
      // A failed redirect or forward is only logged, so handle still returns normally.
      logger.error(e.getMessage(), e);
    }
  }

  /**
   * 判断是否是ajax请求.
   * @param request request
   * @return true:ajax请求. false:非ajax请求.
   */
  private boolean isAjax(HttpServletRequest request) {
    String strAccept = request.getHeader("Accept");
    // A substring check, so an Accept value such as "application/json, text/plain" also counts.
    if (strAccept != null && strAccept.contains(MediaType.APPLICATION_JSON_VALUE)) {
      return true;
    }
    // The _Accept parameter matches "json" in any letter case, for clients that cannot set
    // headers.
    if (request.getParameter("_Accept") != null
        && "json".equalsIgnoreCase(request.getParameter("_Accept"))) {
      return true;
    }
    String requestType = request.getHeader("X-Requested-With");
    // Unlike the parameter check, this header value must match exactly, including case.
    if (requestType != null && "XMLHttpRequest".equals(requestType)) {
      return true;
    }
    return false;
  }

}
