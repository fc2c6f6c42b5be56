package com.ibm.websphere.personalization.servlet.util;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Convenience class for holding the HttpServletRequest, HttpServletResponse, and 
 * ServletContext. Collecting these obejcts together into a holder class can be
 * convenient when passing them between different objects.
 * <p>
 * The holder is immutable.
 */
public class HttpRequestContext
{
  private static final String COPYRIGHT = "Licensed Materials - Property of IBM, 5724-E76 and 5724-E77, (C) Copyright IBM Corp. 2001, 2004 - All Rights reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  private HttpServletRequest _request = null;
  private HttpServletResponse _response = null;
  private ServletContext _context = null;

  /**
   * Stores the three references as given; nulls are accepted and returned unchanged by the
   * getters.
   */
  public HttpRequestContext(HttpServletRequest request, HttpServletResponse response, ServletContext context)
  {
    _request = request;
    _response = response;
    _context = context;
  }

  /**
   * There are no setters, so these references never change after construction.
   */
  public HttpServletRequest getRequest()
  {
    return _request;
  }

  public HttpServletResponse getResponse()
  {
    return _response;
  }

  public ServletContext getServletContext()
  {
    return _context;
  }
}
