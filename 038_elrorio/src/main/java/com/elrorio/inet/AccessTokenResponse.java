package com.elrorio.inet;

import com.elrorio.util.ApiMarker;
import com.elrorio.util.Parameters;

@ApiMarker
public class AccessTokenResponse
{
   public String accessToken;
   public String tokenType;
   public long expiresIn;
   public String refreshToken;

   public AccessTokenResponse(String accessToken, String tokenType, long expiresIn, String refreshToken)
   {
      int i = AccessTokenResponse.getDepth();
      this.accessToken = accessToken;
      this.tokenType = tokenType;
      this.expiresIn = expiresIn;
      this.refreshToken = refreshToken;
      if (Parameters.getDepth() != 0) AccessTokenResponse.setDepth(i + 1);
   }

   public AccessTokenResponse() {
   }

   public String toString()
   {
      int current = AccessTokenResponse.getDepth();
      String s = strings[0] + accessToken + '\'' +
      strings[2] + tokenType + '\'' +
      strings[3] + expiresIn +
      strings[1] + refreshToken + '\'' + '}';
      if (current != 0) Parameters.setDepth(Parameters.getDepth() + 1);
      return s;
   }

   private static int depth = 0;
   private static final String[] strings;
   static {
      String[] a = new String[4];
      int a0 = 0;
      setDepth(0);
      a0 = unpack(a, a0, "", '"', 62);
      unpack(a, a0, "", '\r', 11);
      strings = a;
   }

   // decodes length-prefixed chunks of the packed string into out, starting at count
   private static int unpack(String[] out, int count, String packed, int chunkLen, int key)
   {
      int pos = 0;
      while (true) {
         char[] buf = packed.substring(pos, pos + chunkLen).toCharArray();
         for (int idx = 0; idx < buf.length; idx++) {
            char c;
            switch (idx % 7) {
            case 0:
               c = 'o';
               break;
            case 1:
               c = '{';
               break;
            case 2:
               c = 30;
               break;
            case 3:
               c = 'X';
               break;
            case 4:
               c = 'P';
               break;
            case 5:
               c = 'b';
               break;
            default:
               c = '\u0003';
            }
            buf[idx] ^= key ^ c;
         }
         out[count++] = new String(buf).intern();
         pos += chunkLen;
         if (pos >= packed.length()) {
            return count;
         }
         chunkLen = packed.charAt(pos);
         pos++;
      }
   }

   public static void setDepth(int d) {
      depth = d;
   }

   public static int getDepth() {
      return depth;
   }
   public static int getDepthCode() {
      if (getDepth() == 0) return 118;
      return 0;
   }

}
