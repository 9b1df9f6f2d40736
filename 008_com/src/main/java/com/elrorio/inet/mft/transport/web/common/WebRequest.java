package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebRequest extends AbstractEvent {

  private static final String DOMAIN_PARAM;

  private static final String LOGIN_PARAM;

  private static final String PASSWORD_PARAM;

  private static final String CONTINUE_PARAM;

  private final HttpServletRequest request;

  private final RequestContext requestContext;

  private final HttpServletResponse response;

  private final ResponseContext responseContext;

  public WebRequest(EventContext eventContext, HttpServletRequest request, HttpServletResponse response) {
    super(eventContext);
    Assert.notNull(request);
    this.request = request;
    this.requestContext = new RequestContext(this.request);
    Assert.notNull(response);
    this.response = response;
    this.responseContext = new ResponseContext(this.response);
  }

  public HttpServletRequest getRequest() {
    return request;
  }

  public RequestContext getRequestContext() {
    return requestContext;
  }

  public HttpServletResponse getResponse() {
    return response;
  }

  public ResponseContext getResponseContext() {
    return responseContext;
  }

  public ResponseResult getResponseResult() {
    return responseContext.getResult();
  }

  public String getDomain() {
    String domain = getParameterValue(DOMAIN_PARAM);
    if (domain != null) {
      return domain;
    }
    AuthToken authToken = requestContext.getAuthentication();
    return authToken != null ? authToken.getDomain() : null;
  }

  public String getLogin() {
    return getParameterValue(LOGIN_PARAM);
  }

  public String getPassword() {
    String password = getParameterValue(PASSWORD_PARAM);
    return password != null ? password : "";
  }

  public String getContinuePath() {
    return getParameterValue(CONTINUE_PARAM);
  }

  public boolean isHttpScheme() {
    return httpScheme.equalsIgnoreCase(request.getScheme());
  }

  @Override
  public void setHandled() {
    super.setHandled();
  }

  public WebRequest fire() throws Exception {
    iterateHandlers();
    assertHandled();
    return this;
  }

  @Override
  protected void accept(EventHandler eventHandler) {
    ((Handler) eventHandler).handle(this);
  }

  // Forwarded requests carry their values as attributes; otherwise the request parameter is used.
  private String getParameterValue(String name) {
    if (WebTools.isForwardRequest(request)) {
      String value = (String) request.getAttribute(name);
      if (value != null) {
        return value;
      }
    }
    return requestContext.getParameter(name);
  }

  private static final String httpScheme = xorDecode(toXorChars(""));

  static { DOMAIN_PARAM = xorDecode(toXorChars(""));
    LOGIN_PARAM = xorDecode(toXorChars(""));
    PASSWORD_PARAM = xorDecode(toXorChars(""));
    CONTINUE_PARAM = xorDecode(toXorChars(""));
  }

  private static char[] toXorChars(String s) {
    char[] cs = s.toCharArray();
    if (cs.length < 2) {
      cs[0] = (char)((int)cs[0] ^ 62);
    }

    return cs;
  }

  // Decodes a string constant with a repeating five-character XOR key.
  private static String xorDecode(char[] cs) {
    for (int i = 0, length = cs.length; i < length; i++) {
      switch (i % 5) {
        case 0:
          cs[i] ^= 18;
          break;
        case 1:
          cs[i] ^= 52;
          break;
        case 2:
          cs[i] ^= 85;
          break;
        case 3:
          cs[i] ^= 4;
          break;
        default:
          cs[i] ^= 62;
          break;
      }
    }

    return new String(cs).intern();
  }

  public interface Handler extends EventHandler {

    public void handle(WebRequest session);

  }

}
