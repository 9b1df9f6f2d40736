package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class LogoutMsg extends AccountMsg {
   private static final String encodedStrings = decodeString(toCharArrayXor(""));

   public LogoutMsg(RequestContext requestCtx, ResponseContext responseCtx) {
      super(requestCtx, responseCtx);
   }

   public String getName() {
      return encodedStrings;
   }

   public String getParametersString() {
      return "";
   }

   protected void accept(EventHandler handler) {
      ((LogoutMsg.Handler)handler).handle(this);
   }

   private static char[] toCharArrayXor(String str) {
      char[] x = str.toCharArray();
      if (x.length < 2) {
         x[0] ^= 83;
      }

      return x;
   }

   private static String decodeString(char[] c) {
      int i = 0;

      for(int l = c.length; l > i; ++i) {
         int n;
         switch (i % 5) {
            case 0:
               n = 105;
               break;
            case 1:
               n = 54;
               break;
            case 2:
               n = 21;
               break;
            case 3:
               n = 94;
               break;
            default:
               n = 83;
         }

         c[i] = (char)(c[i] ^ n);
      }

      return (new String(c)).intern();
   }

   public interface Handler extends EventHandler {
      void handle(LogoutMsg event);
   }
}
