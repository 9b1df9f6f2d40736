package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ConnectionEventHandler4;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.filetransfer.WebTheme;
import com.elrorio.inet.mft.subsystems.ThemeUrlHelper;
import com.elrorio.inet.mft.transport.web.filter.UrlBrandingFilter;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.util.StringTools;

public class LogoutHandler
  implements ConnectionEventHandler4, LogoutMsg.Handler {
    private static final String DEFAULT_URL = "";

  private static final String[] attributeNames = { decodeXorString(toXorChars("")), decodeXorString(toXorChars("")) };

  public void handle(ItemEvent2 event)
  {
    ConnectionContext context = event.getItem();
    context.setAttribute(attributeNames[1], LogoutMsg.class);
    context.bind(LogoutMsg.class, this);
  }

  public void handle(LogoutMsg msg) {
    String url = getRedirectUrl(msg);

    msg.getRequest().getSession().invalidate();
    new RedirectView(url).render(msg.getRequest(), msg.getResponse());
    msg.setHandled();
  }

  private String getRedirectUrl(LogoutMsg msg)
  {
    WebTheme brandedTheme = UrlBrandingFilter.getTheme(msg.getRequest());
    String url = brandedTheme != null ? new ThemeUrlHelper().buildEncodedPath(msg.getDomain().getName(), brandedTheme) : (String)msg.getConnectionContext().getAttribute(attributeNames[0]);
    return StringTools.isValidString(url) ? url : "";
  }

    private static char[] toXorChars(String str) { char[] chars = str.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x6);
        }

        return chars;
    }

    // XOR-decodes an obfuscated string with a repeating five-value key
    private static String decodeXorString(char[] chars) {
        int length = chars.length;

        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        return new String(chars).intern(); }
}
