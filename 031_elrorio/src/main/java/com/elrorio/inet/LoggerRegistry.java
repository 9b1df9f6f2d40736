package com.elrorio.inet;

import java.util.logging.Logger;

public class LoggerRegistry {
   public static final ProxyConnector primaryLogger;
   public static final ProxyConnector secondaryLogger;
   public static final ProxyConnector tertiaryLogger;
   private static final String[] strings = new String[]{decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};

   static {
      primaryLogger = new RequestSender(Logger.getLogger(decodeString(toXorChars(""))));
      secondaryLogger = new HandshakeClient(Logger.getLogger(decodeString(toXorChars(""))));
      tertiaryLogger = new HandshakeClient2(Logger.getLogger(decodeString(toXorChars(""))));
   }

   public static ProxyConnector getLogger(String name) {
      if (strings[1].equalsIgnoreCase(name)) {
         return primaryLogger;
      } else if (strings[2].equalsIgnoreCase(name)) {
         return secondaryLogger;
      } else {
         return strings[0].equalsIgnoreCase(name) ? tertiaryLogger : ProxyConnector.INSTANCE;
      }
   }

   private LoggerRegistry() {
   }

   private static char[] toXorChars(String key) {
      char[] chars = key.toCharArray();
      if (chars.length < 2) {
         char[] chars2 = chars;
         chars2[0] ^= 2;
      }

      return chars;
   }

   private static String decodeString(char[] chars) {
      char[] chars2 = chars;
      int n = chars.length;

      for (int i = 0; i < n; ++i) {
         chars2[i] = (char) (chars2[i]
                 ^ (i % 5 == 0 ? 28 : (i % 5 == 1 ? 77 : (i % 5 == 2 ? 102 : (i % 5 == 3 ? 24 : 2)))));
      }

      return (new String(chars)).intern();
   }
}
