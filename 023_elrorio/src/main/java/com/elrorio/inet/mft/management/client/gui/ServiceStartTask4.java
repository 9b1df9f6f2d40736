package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class ServiceStartTask4 extends ResourceTask {
   private static final String TITLE = decode(toCharArray(""));

   public ServiceStartTask4(EventContext context, String host, String account) {
      super(context, (new StringResource(context, TITLE)).toString(), new com.elrorio.inet.mft.management.ServiceOperation(context, host, account));
   }

   public void runAndCheck() throws Throwable {
      start();
      assertSuccess();
   }
   
   private static char[] toCharArray(String s) {
     char[] result = s.toCharArray();
     if (result.length < 2) {
        result[0] ^= '\"';
     }
     return result;
  }
  
  private static String decode(char[] chars) {
    for (int no = chars.length, i = 0; no > i; ++i) {
      switch(i%5) {
        case 0: chars[i] ^= '|'; break;
        case 1: chars[i] ^= '\u0017'; break;
        case 2: chars[i] ^= '\u0018'; break;
        case 3: chars[i] ^= 'p'; break;
        default: chars[i] ^= '\"'; break;
      }
    }
    return new String(chars).intern();
  }
}
