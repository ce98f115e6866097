/*
 * Checks that HeartBeatFilter answers a request itself with the body OK. A MockFilterChain records
 * the request only when it is invoked.
 */
package com.zenvitia.monitor.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class HeartBeatFilterTest {

  @Test
  public void answersOkWithoutCallingTheChain() throws Exception {
    MockHttpServletResponse response = new MockHttpServletResponse();
    MockFilterChain chain = new MockFilterChain();
    new HeartBeatFilter().doFilter(new MockHttpServletRequest(), response, chain);
    assertEquals("OK", response.getContentAsString());
    // A null request here proves the filter never passed the call down the chain.
    assertNull(chain.getRequest());
  }

}
