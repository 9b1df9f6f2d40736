package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.EventHandler2;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.util.StringTools;

public class LogoutHandler implements EventHandler2, LogoutMsg.Handler {
   private static final String DEFAULT_URL;
   private static final String[] encodedStrings;

   public void handle(ItemEvent2 event) {
      Session connection = event.getItem();
      connection.setAttribute(encodedStrings[0], LogoutMsg.class);
      connection.bind(LogoutMsg.class, this);
   }

   public void handle(LogoutMsg message) {
      String url = this.getRedirectUrl(message.getConnection());
      message.getRequestContext().closeSession();
      message.getRequest().getSession().invalidate();
      (new RedirectView(url)).render(message.getRequest(), message.getResponse());
      message.setHandled();
   }

   private String getRedirectUrl(Session conn) {
      String url = (String)conn.getAttribute(encodedStrings[1]);
      return StringTools.isValidString(url) ? url : "";
   }

   static {
      String[] strings = new String[]{decodeString(prepareChars("")), decodeString(prepareChars(""))};
      DEFAULT_URL = "";
      encodedStrings = strings;
   }

   private static char[] prepareChars(String str) {
      char[] x = str.toCharArray();
      if (x.length < 2) {
         x[0] ^= 29;
      }

      return x;
   }

   private static String decodeString(char[] c) {
      int i = 0;

      for(int l = c.length; l > i; ++i) {
         int n;
         switch (i % 5) {
            case 0:
               n = 55;
               break;
            case 1:
               n = 110;
               break;
            case 2:
               n = 2;
               break;
            case 3:
               n = 25;
               break;
            default:
               n = 29;
         }

         c[i] = (char)(c[i] ^ n);
      }

      return (new String(c)).intern();
   }
}
