package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.vfs.DirectoryRedirection;
import com.elrorio.inet.vfs.ManagementRedirection;

public class RedirectionPathHandler
  implements DirectoryRedirection.Handler, ManagementRedirection.Handler
{
  private static final String managementRedirectPath = decodeString(decodeToChars(""));
  private static final String directoryRedirectPath = decodeString(decodeToChars(""));

  public String handle(ManagementRedirection message) {
    return managementRedirectPath;
  }

  public String handle(DirectoryRedirection message) {
    return directoryRedirectPath;
  }

  private static char[] decodeToChars(String x) {
      char[] ch = x.toCharArray();
      if (ch.length < 2) {
         ch[0] ^= 114;
      }

      return ch;
   }

   private static String decodeString(char[] ch) {
      for(int i = 0; i < ch.length; ++i) {
         ch[i] ^= i % 5 == 0 ? 107 : (i % 5 == 1 ? 2 : (i % 5 == 2 ? 126 : (i % 5 == 3 ? 55 : 114)));
      }

      return (new String(ch)).intern();
   }
}
