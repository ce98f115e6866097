/*
 * Drives ExceptionHandlerAdvice through a standalone MockMvc with FailingController, whose
 * endpoints each raise one kind of failure. These are a business exception, a request body or form
 * that fails @NotNull, a @Min parameter violation, and a plain runtime exception. The first test
 * checks that ajax-style calls get an ApiResult JSON body. The second checks that other calls are
 * redirected or forwarded to an error page.
 */
package com.zenvitia.common.web;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import com.zenvitia.common.api.IBusinessException;

import java.io.Serializable;

import javax.validation.Valid;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import org.junit.Test;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.validation.annotation.Validated;
import org.springframework.validation.beanvalidation.MethodValidationPostProcessor;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

public class ExceptionHandlerAdviceTest {

  /**
   * Both fields stay null when bound from {} or from no parameters, so each gives one "required"
   * message, which the advice joins with a comma.
   */
  static class Form {
    @NotNull(message = "required")
    String a;
    @NotNull(message = "required")
    String b;
  }

  static class BusinessException extends RuntimeException implements IBusinessException {
    BusinessException() {
      super("too many");
    }

    public String getErrorCode() {
      return "1001";
    }

    public Serializable getData() {
      return 7;
    }
  }

  @RestController
  @Validated
  static class FailingController {
    @RequestMapping("/business")
    void business() {
      throw new BusinessException();
    }

    @RequestMapping("/body")
    void body(@Valid @RequestBody Form form) {
    }

    @RequestMapping("/form")
    void form(@Valid Form form) {
    }

    @RequestMapping("/days")
    void days(@Min(0) @RequestParam int days) {
    }

    @RequestMapping("/boom")
    void boom() {
      throw new IllegalStateException("boom");
    }
  }

  private static final String JSON = "application/json";

  private final ExceptionHandlerAdvice advice = new ExceptionHandlerAdvice();

  /**
   * Wraps a fresh controller in the method validation proxy by hand because no application context
   * runs the post-processor. afterPropertiesSet must come first so the advisor exists before
   * postProcessAfterInitialization uses it. Every MockMvc built here shares the one advice field.
   */
  private MockMvc mvc() {
    MethodValidationPostProcessor validation = new MethodValidationPostProcessor();
    validation.afterPropertiesSet();
    Object controller = validation.postProcessAfterInitialization(new FailingController(), "c");
    return MockMvcBuilders.standaloneSetup(controller).setControllerAdvice(advice).build();
  }

  /**
   * Expected JSON for a failure without data: error("9999", "boom") gives
   * {"code":"9999","msg":"boom","data":null}.
   */
  private static String error(String code, String msg) {
    return "{\"code\":\"" + code + "\",\"msg\":\"" + msg + "\",\"data\":null}";
  }

  @Test
  public void ajaxCallGetsApiResult() throws Exception {
    // An Accept of application/json marks the call as ajax, and the business exception supplies
    // code 1001, its message and data 7.
    mvc().perform(get("/business").accept(JSON))
        .andExpect(content().string("{\"code\":\"1001\",\"msg\":\"too many\",\"data\":7}"));
    // The X-Requested-With header also marks ajax, and an ordinary exception maps to 9999 with its
    // own message.
    mvc().perform(get("/boom").header("X-Requested-With", "XMLHttpRequest"))
        .andExpect(content().string(error("9999", "boom")));
    // The _Accept=json parameter counts too, and the @Min violation maps to 4000 with the
    // constraint message.
    mvc().perform(get("/days").param("days", "-1").param("_Accept", "json"))
        .andExpect(content().string(error("4000", "must be greater than or equal to 0")));
    mvc().perform(post("/body").contentType(JSON).content("{}").accept(JSON))
        .andExpect(content().string(error("4000", "required,required")));
    // An Accept with a charset still counts as JSON, and form binding errors give the same 4000
    // body as body validation.
    mvc().perform(post("/form").accept(JSON + ";charset=UTF-8"))
        .andExpect(content().string(error("4000", "required,required")));
  }

  @Test
  public void browserIsRedirectedOrForwarded() throws Exception {
    // This changes the shared advice, so only the mvc() calls after this line use /oops.
    advice.setErrorPage("/oops");
    // Without an ajax marker, an ordinary exception redirects to the context path plus the error
    // page.
    mvc().perform(get("/app/boom").contextPath("/app")).andExpect(redirectedUrl("/app/oops"));
    // A business exception instead forwards to the fixed JSP.
    mvc().perform(get("/business")).andExpect(forwardedUrl("/WEB-INF/jsp/common/error.jsp"));
  }

}
