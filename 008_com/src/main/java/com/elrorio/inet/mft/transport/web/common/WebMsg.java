package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.NamedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class WebMsg extends NamedEvent {

  protected final RequestContext requestContext;

  protected final ResponseContext responseContext;

  public static boolean loggingEnabled;

  protected WebMsg(RequestContext requestContext, ResponseContext responseContext) {
    this(requestContext.getSession(), requestContext, responseContext);
  }

  protected WebMsg(ConnectionContext session, RequestContext requestContext, ResponseContext responseContext) {
    super(session);
    Assert.notNull(requestContext);
    this.requestContext = requestContext;
    Assert.notNull(responseContext);
    this.responseContext = responseContext;
  }

  public RequestContext getRequestContext() {
    return requestContext;
  }

  public HttpServletRequest getRequest() {
    return requestContext.getRequest();
  }

  public ResponseContext getResponseContext() {
    return responseContext;
  }

  public HttpServletResponse getResponse() {
    return responseContext.getResponse();
  }

  public ResponseResult getResult() {
    return responseContext.getResult();
  }

  public TaggedProperties getDomainResources(String domain, boolean fallbackToDefault) {
    return requestContext.getDomainResources(domain, fallbackToDefault);
  }
}
