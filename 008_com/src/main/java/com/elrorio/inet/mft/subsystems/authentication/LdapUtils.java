package com.elrorio.inet.mft.subsystems.authentication;

import javax.naming.Context;
import javax.naming.NamingEnumeration;

public final class LdapUtils {
   private static final String[] escapeStrings = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };
   public static int guardValue = 0;

   public static String escapeDn(String dnValue) {
      boolean flagSet = guardValue != 0;
      StringBuffer stringBuffer = new StringBuffer();
      if (dnValue.length() > 0 && (dnValue.charAt(0) == ' ' || dnValue.charAt(0) == '#')) {
         stringBuffer.append('\\');
      }
      int n = 0;
      while (n < dnValue.length()) {
         char c = dnValue.charAt(n);
         switch (c) {
            case '\\': {
               stringBuffer.append(escapeStrings[6]);
               if (!flagSet) break;
            }
            case ',': {
               stringBuffer.append(escapeStrings[4]);
               if (!flagSet) break;
            }
            case '+': {
               stringBuffer.append(escapeStrings[3]);
               if (!flagSet) break;
            }
            case '\"': {
               stringBuffer.append(escapeStrings[5]);
               if (!flagSet) break;
            }
            case '<': {
               stringBuffer.append(escapeStrings[1]);
               if (!flagSet) break;
            }
            case '>': {
               stringBuffer.append(escapeStrings[0]);
               if (!flagSet) break;
            }
            case ';': {
               stringBuffer.append(escapeStrings[2]);
               if (!flagSet) break;
            }
            default: {
               stringBuffer.append(c);
            }
         }
         ++n;
         if (flagSet) break;
      }
      if (dnValue.length() > 1 && dnValue.charAt(dnValue.length() - 1) == ' ') {
         stringBuffer.insert(stringBuffer.length() - 1, '\\');
      }
      return stringBuffer.toString();
   }

   public static String escapeFilter(String attrValue) {
      boolean flagSet = guardValue != 0;
      StringBuffer stringBuffer = new StringBuffer();
      int n = 0;
      while (n < attrValue.length()) {
         char c = attrValue.charAt(n);
         switch (c) {
            case '\\': {
               stringBuffer.append(escapeStrings[8]);
               if (!flagSet) break;
            }
            case '*': {
               stringBuffer.append(escapeStrings[7]);
               if (!flagSet) break;
            }
            case '(': {
               stringBuffer.append(escapeStrings[10]);
               if (!flagSet) break;
            }
            case ')': {
               stringBuffer.append(escapeStrings[11]);
               if (!flagSet) break;
            }
            case '\u0000': {
               stringBuffer.append(escapeStrings[9]);
               if (!flagSet) break;
            }
            default: {
               stringBuffer.append(c);
            }
         }
         ++n;
         if (flagSet) break;
      }
      return stringBuffer.toString();
   }

   public static void closeContext(Context context) {
      if (context == null) {
         return;
      }
      try {
         context.close();
      }
      catch (Throwable th) {
      }
   }

   public static void closeEnumeration(NamingEnumeration enumeration) {
      if (enumeration == null) {
         return;
      }
      try {
         enumeration.close();
      }
      catch (Throwable th) {
      }
   }

   private LdapUtils() {
   }

   private static char[] decodeChars(String string) {
      char[] chars = string.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 0x12);
      }
      return chars;
   }

   // Decodes an encoded string constant with a repeating five-value XOR key.
   private static String decodeString(char[] chars) {
      int length = chars.length;
      char[] result = chars;
      int i = 0;
      while (length > i) {
         char[] target = result;
         int index = i;
         target[index] = (char)(target[index] ^ (char)(i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 18 : 57) : 77) : 10) : 11));
         ++i;
      }
      return new String(result).intern();
   }
}
