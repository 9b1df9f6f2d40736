package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.transport.web.common.WebDavRequest;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.event.EventContext;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebDavController extends HttpServlet {

  private final Logger logger = Logger.getLogger(webDavStrings[0]);
  private static final String[] webDavStrings = new String[]{
    decodeChars(toKeyedChars("")),
    decodeChars(toKeyedChars("")),
    decodeChars(toKeyedChars("")),
    decodeChars(toKeyedChars("")),
    decodeChars(toKeyedChars(""))
  };

  protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    logHttpRequest(request);
    EventContext context = WebTools.getWebAppContext(getServletContext()).getApplicationContext();
    WebDavRequest webDavRequest = new WebDavRequest(context, request, response);
    if (emptyCredentials(webDavRequest)) {
      sendUnauthorized(response);
      return;
    }
    try {
      webDavRequest.fire();
    } catch (Throwable e) {
      logger.log(Level.WARNING, webDavStrings[2], e);
      response.sendError(501);
    }
  }

  private boolean emptyCredentials(WebDavRequest webDavRequest) {
    return webDavRequest.getLogin() == null ||
           webDavRequest.getPassword() == null ||
           webDavRequest.getDomain() == null;
  }

  private void sendUnauthorized(HttpServletResponse response) throws IOException {
    response.setHeader(webDavStrings[3], webDavStrings[4]);
    response.sendError(401);
  }

  private void logHttpRequest(HttpServletRequest request) {
    int flowState = AbstractController.flowState;
    if (!logger.isLoggable(Level.FINER)) return;
    String separator = System.getProperty(webDavStrings[1]);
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
      chars[0] ^= '8';
    }
    return chars;
  }

  private static String decodeChars(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      char ch = chars[i];
      int key;
      switch (i % 5) {
        case 0:
          key = 'c';
          break;
        case 1:
          key = ';';
          break;
        case 2:
          key = '\f';
          break;
        case 3:
          key = '{';
          break;
        default:
          key = '8';
      }
      chars[i] = (char) (ch ^ key);
    }
    return new String(chars).intern();
  }

}
