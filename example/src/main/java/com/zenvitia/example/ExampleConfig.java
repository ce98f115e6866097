/*
 * Boots the example web app without a web.xml. The servlet container calls onStartup, which mounts
 * the heartbeat filter and a DispatcherServlet whose Spring context is built from this same class.
 * Because the class is also the configuration, @ComponentScan picks up PlusController from this
 * package. The two beans add the shared exception advice and method-level validation.
 */
package com.zenvitia.example;

import com.zenvitia.common.web.ExceptionHandlerAdvice;
import com.zenvitia.monitor.web.HeartBeatFilter;

import javax.servlet.ServletContext;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.validation.beanvalidation.MethodValidationPostProcessor;
import org.springframework.web.WebApplicationInitializer;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;

/**
 * 示例应用的启动与配置.
 */
@Configuration
@EnableWebMvc
@ComponentScan
public class ExampleConfig implements WebApplicationInitializer {

  @Override
  public void onStartup(ServletContext servletContext) {
    // A null dispatcher-type set means plain requests only, and false maps this filter ahead of
    // any filters declared in web.xml.
    servletContext.addFilter("heartBeat", new HeartBeatFilter())
        .addMappingForUrlPatterns(null, false, "/heartbeat");
    AnnotationConfigWebApplicationContext context = new AnnotationConfigWebApplicationContext();
    context.register(ExampleConfig.class);
    servletContext.addServlet("dispatcher", new DispatcherServlet(context)).addMapping("/api/*");
  }

  @Bean
  public ExceptionHandlerAdvice exceptionHandlerAdvice() {
    ExceptionHandlerAdvice advice = new ExceptionHandlerAdvice();
    // As the advice test shows, browser requests that fail with an ordinary exception are
    // redirected to this path under the context path.
    advice.setErrorPage("/error.html");
    return advice;
  }

  /**
   * The method is static so Spring can create this post-processor before it creates the
   * configuration instance.
   */
  @Bean
  public static MethodValidationPostProcessor methodValidationPostProcessor() {
    return new MethodValidationPostProcessor();
  }

}
