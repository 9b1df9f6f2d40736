package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.managedtransfer.DomainLookupEvent;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.WebRequest;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.LoginView;
import com.elrorio.inet.mft.transport.web.tokens.UiToken;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FrontController extends AbstractController {

  private static final String PARAM_DOMAIN = decodeChars(toKeyedChars(""));
  private static final String[] frontStrings = new String[]{
    decodeChars(toKeyedChars("")),
    decodeChars(toKeyedChars("")),
    decodeChars(toKeyedChars("")),
    decodeChars(toKeyedChars("")),
    decodeChars(toKeyedChars("")),
    decodeChars(toKeyedChars("")),
    decodeChars(toKeyedChars("")),
    decodeChars(toKeyedChars("")),
    decodeChars(toKeyedChars("")),
    decodeChars(toKeyedChars("")),
    decodeChars(toKeyedChars("")),
    decodeChars(toKeyedChars("")),
    decodeChars(toKeyedChars(""))
  };

  public FrontController() {
    super(Logger.getLogger(frontStrings[8]));
  }

  public View handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
    throw new UnsupportedOperationException();
  }

  @Override
  protected void doService(HttpServletRequest request, HttpServletResponse response) throws Exception {
    applyCacheSeconds(response, 0);
    logHttpRequest(request);
    EventContext context = WebTools.getWebAppContext(getServletContext()).getApplicationContext();
    WebRequest webRequest = new WebRequest(context, request, response);
    try {
      webRequest.fire();
    } catch (HandleException e) {
      logRequestNotHandled();
      renderLoginView(webRequest);
    } catch (Throwable e) {
      logError(e);
      renderLoginView(webRequest);
    }
  }

  private void renderLoginView(WebRequest webRequest) throws IOException, ServletException {
    ResponseContext responseContext = webRequest.getResponseContext();
    ResponseResult result = responseContext.getResult();
    String domain = webRequest.getRequest().getParameter(PARAM_DOMAIN);
    if (isExpiredSessionRequest(webRequest)) {
      result.setErrorKey(frontStrings[7]);
    }
    if (isPostMethod(webRequest.getRequest())) {
      if (isBadDomain(domain)) {
        String errorKey = StringTools.isValidString(domain) ? frontStrings[5] : frontStrings[6];
        result.setErrorKey(errorKey);
        if (AbstractController.flowState != 0) {
          result.setErrorKey(frontStrings[4], getServiceName(webRequest));
        }
      } else {
        result.setErrorKey(frontStrings[4], getServiceName(webRequest));
      }
    }
    LoginView view = new LoginView();
    view.initView(webRequest.getRequestContext(), responseContext);
    view.render(webRequest.getRequest(), webRequest.getResponse());
  }

  private boolean isExpiredSessionRequest(WebRequest webRequest) {
    return Boolean.TRUE.equals(webRequest.getRequest().getAttribute(frontStrings[10]));
  }

  private boolean isBadDomain(String domain) {
    if (domain == null) {
      return true;
    }
    try {
      getApplicationContext().post(new DomainLookupEvent(domain)).getResult();
      return false;
    } catch (Exception e) {
      return true;
    }
  }

  private String getServiceName(WebRequest webRequest) {
    boolean applet = UiToken.APPLET.equals(webRequest.getRequestContext().getUI());
    if (!applet) {
      return webRequest.isHttpScheme() ? frontStrings[0] : frontStrings[2];
    }
    return webRequest.isHttpScheme() ? frontStrings[3] : frontStrings[1];
  }

  private void logRequestNotHandled() {
    logger.log(Level.FINE, frontStrings[11]);
  }

  private void logError(Throwable e) {
    logger.log(Level.INFO, frontStrings[9], e);
  }

  private void logHttpRequest(HttpServletRequest request) {
    int flowState = AbstractController.flowState;
    if (!logger.isLoggable(Level.FINER)) return;
    String separator = System.getProperty(frontStrings[12]);
    StringBuilder builder = new StringBuilder(request.toString());
    for (Map.Entry<String, String[]> entry : (Set<Map.Entry<String, String[]>>) request.getParameterMap().entrySet()) {
      String parameter = entry.getKey();
      String[] values = entry.getValue();
      for (String value : values) {
        builder.append(parameter).append("").append(value).append(separator);
        if (flowState != 0) break;
      }
      if (flowState != 0) break;
    }
    logger.log(Level.FINER, builder.toString());
  }

  private static char[] toKeyedChars(String str) {
    char chars[] = str.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= '0';
    }
    return chars;
  }

  private static String decodeChars(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      char ch = chars[i];
      int key;
      switch (i % 5) {
        case 0:
          key = 'Y';
          break;
        case 1:
          key = 'Y';
          break;
        case 2:
          key = '=';
          break;
        case 3:
          key = 30;
          break;
        default:
          key = '0';
      }
      chars[i] = (char) (ch ^ key);
    }
    return new String(chars).intern();
  }

}
