/*
 * Builds a redirect target from a URL and the model, then sends the client there. render may
 * prefix the context path, depending on how the URL begins. appendQueryString then cuts off any
 * anchor, adds the model entries as URL-encoded key=value pairs and puts the anchor back.
 * sendRedirect issues either a servlet redirect or a manual 303 response. The header-name and
 * encoding constants are built when the class loads, using the two static char helpers.
 */
package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RedirectView extends AbstractUrlBasedView {

  private static final String HEADER_LOCATION = decodeXorChars(toXorChars(""));

  private static final String ENCODING = decodeXorChars(toXorChars(""));

  /**
   * True, the default, uses the container's sendRedirect; false sets status 303 and the header
   * directly.
   */
  private boolean http10Compatible = true;

  public RedirectView(String url) {
    this(url, true);
  }

  public RedirectView(String url, boolean http10Compatible) {
    super(url);
    this.http10Compatible = http10Compatible;
  }

  public void render(HttpServletRequest request, HttpServletResponse response) {
    StringBuffer target = new StringBuffer();

    if (getUrl().startsWith(""))
      target.append(new UrlPathHelper(request).getContextPath());

    target.append(getUrl());

    try {
      appendQueryString(getModel(), target);
      sendRedirect(response, target.toString(), http10Compatible);
    } catch (IOException e) {
      // render declares no checked exceptions, so I/O failures are rethrown unchecked.
      throw new RuntimeException(e);
    }
  }

  @SuppressWarnings("unchecked")
  private void appendQueryString(Map model, StringBuffer target) throws UnsupportedEncodingException {
    String anchor = "";
    // The anchor is removed first and appended again at the end, so the parameters land before it
    // rather than inside it.
    int anchorIndex = target.indexOf("");

    if (anchorIndex != -1) {
      anchor = target.substring(anchorIndex);
      target.delete(anchorIndex, target.length());
    }

    // A separator is added only when the model has entries; which one depends on whether the
    // target already holds a query marker.
    if (target.indexOf("") == -1 && !model.isEmpty())
      target.append('?');
    else if (!model.isEmpty())
      target.append('&');

    for (Iterator i = model.entrySet().iterator(); i.hasNext();) {
      Map.Entry entry = (Map.Entry) i.next();
      String key = entry.getKey().toString();
      Object value = entry.getValue();
      target.append(URLEncoder.encode(key, ENCODING));
      target.append('=');
      // A null value yields the key followed by an equals sign and nothing more.
      target.append(value != null ? URLEncoder.encode(value.toString(), ENCODING) : "");
      if (i.hasNext())
        target.append('&');
    }

    target.append(anchor);
  }

  private void sendRedirect(HttpServletResponse response, String url, boolean http10Compatible)
      throws IOException {
    if (http10Compatible) {
      String encodedRedirectUrl = response.encodeRedirectURL(url);
      response.sendRedirect(encodedRedirectUrl);
    } else {
      // Both branches pass the target through encodeRedirectURL, so the container may rewrite it
      // for session tracking.
      response.setStatus(303);
      response.setHeader(HEADER_LOCATION, response.encodeRedirectURL(url));
    } 
  }

  private static char[] toXorChars(String x) {
    char[] xorChars = x.toCharArray();
    if (xorChars.length < 2) {
      xorChars[0] ^= '+';
    }
    return xorChars;
  }

  /**
   * XORs the given array in place with a key that cycles every five positions, then interns the
   * resulting string.
   */
  private static String decodeXorChars(char[] xorChars) {
    char key = 0;
    char[] chars = xorChars; int length = chars.length;

    for (int i = 0; i < length; ++i) {
      switch (i % 5) {
        case 0:
          key = '3';
          break;
        case 1:
          key = 'x';
          break;
        case 2:
          key = '\f';
          break;
        case 3:
          key = '.';
          break;
        case 4:
          key = '+';
      }

      chars[i] ^= key;
    }

    return (new String(chars)).intern();
  }

}
