package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.EventBinder;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.subsystems.ThemeUrlHelper;
import com.elrorio.inet.mft.transport.web.filter.UrlBrandingFilter;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.util.StringTools;

public class LogoutHandler implements EventBinder, LogoutMsg$Handler {

  private static final String[] strings;

  static {
    String[] s = new String[2];
    s[0] = decode(toChars(""));
    s[1] = decode(toChars(""));
    strings = s;
  }

  private static final String DEFAULT_URL = "";

  public void handle(ContextBinding contextBinding) {
    FtpSession session = contextBinding.getSession();
    session.setAttribute(strings[1], LogoutMsg.class);
    session.bind(LogoutMsg.class, this);
  }

  public void handle(LogoutMsg msg) {
    String url = getRedirectUrl(msg);
    msg.getRequestContext().closeSession();
    msg.getRequest().getSession().invalidate();
    new RedirectView(url).render(msg.getRequest(), msg.getResponse());
    msg.setHandled();
  }

  private String getRedirectUrl(LogoutMsg msg) {
    WebTheme themeRow = UrlBrandingFilter.restore(msg.getRequest().getSession());
    String url;
    if (themeRow != null) {
      url = new ThemeUrlHelper().themeUrl(msg.getDomain().getName(), themeRow);
    } else {
      url = (String) msg.getSession().getAttribute(strings[0]);
    }
    return StringTools.isValidString(url) ? url : DEFAULT_URL;
  }

  private static char[] toChars(String source){
    char[] chars = source.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 36;
    }
    return chars;
  }

  private static String decode(char[] chars){
    char[] c = chars;
    for (int i = 0, length = c.length; i < length; i++) {
      switch (i % 5) {
      case 0:
        c[i] = (char) (c[i] ^ 127);
        break;
      case 1:
        c[i] = (char) (c[i] ^ 50);
        break;
      case 2:
        c[i] = (char) (c[i] ^ 24);
        break;
      case 3:
        c[i] = (char) (c[i] ^ 43);
        break;
      default:
        c[i] = (char) (c[i] ^ 36);
      }
    }
    return new String(c).intern();
  }
}
