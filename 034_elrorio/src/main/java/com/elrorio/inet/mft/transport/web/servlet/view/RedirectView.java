package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RedirectView extends AbstractUrlBasedView {

  private static final String HEADER_LOCATION = xorDecode(toXorChars(""));
  private static final String ENCODING = xorDecode(toXorChars(""));
  private boolean http10Compatible = true;

  public RedirectView(String url) {
    this(url, true);
  }

  public RedirectView(String url, boolean http10Compatible) {
    super(url);
    this.http10Compatible = http10Compatible;
  }

  public void render(HttpServletRequest request, HttpServletResponse response) {
    boolean doIt = AbstractView.singlePass;
    StringBuffer buf = new StringBuffer();

    if (getUrl().startsWith(""))
      buf.append(new UrlPathHelper(request).getContextPath());

    buf.append(getUrl());

    try {
      appenQueryString(getModel(), buf);
      sendRedirect(response, buf.toString(), this.http10Compatible);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
    if (AbstractEvent.swapPending)
      AbstractView.singlePass = !doIt;
  }

  private void appenQueryString(Map model, StringBuffer tmp) throws UnsupportedEncodingException {
    boolean doIt = AbstractView.singlePass;

    String anchor = "";
    int anchorIndex = tmp.indexOf("");
    if (anchorIndex != -1) {
      anchor = tmp.substring(anchorIndex);

      tmp.delete(anchorIndex, tmp.length());
    }
    if ((tmp.indexOf("") == -1) && (!(model.isEmpty())))
      tmp.append('?');

    Iterator i = model.entrySet().iterator();
    while (i.hasNext()) {
      Map.Entry entry = (Map.Entry)i.next();
      String key = entry.getKey().toString();
      Object value = entry.getValue();

      tmp.append(URLEncoder.encode(key, ENCODING));
      tmp.append('=');
      tmp.append((value != null) ? URLEncoder.encode(value.toString(), ENCODING) : "");

      if (i.hasNext())
        tmp.append('&');

      if (doIt)
        break;
    }
    tmp.append(anchor);
  }

  private void sendRedirect(HttpServletResponse response, String location, boolean http10Compatible) throws IOException {
    if (http10Compatible) {
      response.sendRedirect(response.encodeRedirectURL(location));
      if (!AbstractView.singlePass)
        return;
    }
    response.setStatus(HttpServletResponse.SC_SEE_OTHER);
    response.setHeader(HEADER_LOCATION, response.encodeRedirectURL(location));
  }

// Splits the string into chars, XOR-ing a lone char with the default key
        private static char[] toXorChars(String target) {
            char[] bytes = target.toCharArray();
            if (bytes.length < 2) {
                bytes[0] ^= 41;
            }
            return bytes;
        }


// XOR decoder
        private static String xorDecode(char[] hidden) {
            for (int i = 0; i < hidden.length; i++) {
                int code = 41;
                switch (i % 5) {
                    case 0: {
                        code = 112;
                        break;
                    }
                    case 1: {
                        code = 106;
                        break;
                    }
                    case 2: {
                        code = 104;
                        break;
                    }
                    case 3: {
                        code = 30;
                        break;
                    }
                }
                hidden[i] ^= code;
            }
            return new String(hidden).intern();
        }

}
