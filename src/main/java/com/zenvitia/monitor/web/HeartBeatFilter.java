/*
 * Answers every request that reaches it with the body OK and never calls the filter chain, so no
 * later filter or servlet sees that request.
 */
package com.zenvitia.monitor.web;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.filter.OncePerRequestFilter;

public class HeartBeatFilter extends OncePerRequestFilter {

  @Override
  protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response,
      FilterChain filterChain) throws ServletException, IOException {
   ServletOutputStream os = response.getOutputStream();
   // getBytes uses the platform default charset; for these two ASCII letters that gives the same
   // bytes in common charsets.
   os.write("OK".getBytes());
   os.flush();
  }

}
