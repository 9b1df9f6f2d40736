package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.ManagementSession;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class ManagementOperation extends ContextLongTask {
   private static final String resourceKey = toString(toMaskedChars(""));

   public ManagementOperation(EventContext context, String host, int port) {
      super(context, (String)(new StringResource(context, resourceKey)).toString(), new ManagementSession(context, host, port));
   }

   public String getResult() {
      return ((ManagementSession)this.worker).getResult();
   }

   public ManagementOperation startAndWait() throws Throwable {
      this.start();
      this.assertSuccess();
      return this;
   }

   private static char[] toMaskedChars(String string0) {
      char[] char0 = string0.toCharArray();
      if(char0.length < 2) {
         char0[0] = (char)(char0[0] ^ 89);
      }

      return char0;
   }

   // Reverses the position-dependent XOR mask.
   private static String toString(char[] char0) {
      int int0 = char0.length;
      char[] char1 = char0;

      for(int int1 = 0; (int0 = int0) > int1; ++int1) {
         char[] char2 = char1;
         char char3 = char1[int1];
         byte byte0;
         switch(int1 % 5) {
         case 0:
            byte0 = 112;
            break;
         case 1:
            byte0 = 24;
            break;
         case 2:
            byte0 = 117;
            break;
         case 3:
            byte0 = 98;
            break;
         default:
            byte0 = 89;
         }

         char2[int1] = (char)(char3 ^ byte0);
      }

      return (new String(char1)).intern();
   }
}
