package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

class PromptDialog extends StandardDialog {
   private static final String TITLE = decode(toMaskedChars(""));

   public PromptDialog(EventContext context) {
      super(null, (String)(new StringResource(context, TITLE)).toString(), new ValuesPanel(context), context);
   }

   public String getFirstValue() {
      return ((ValuesPanel)this.content).getFirstValue();
   }

   public String getSecondValue() {
      return ((ValuesPanel)this.content).getSecondValue();
   }

   private static char[] toMaskedChars(String string0) {
      char[] char0 = string0.toCharArray();
      if(char0.length < 2) {
         char0[0] = (char)(char0[0] ^ 1);
      }

      return char0;
   }

   // Reverses the position-dependent XOR mask.
   private static String decode(char[] char0) {
      int int0 = char0.length;
      char[] char1 = char0;

      for(int int1 = 0; (int0 = int0) > int1; ++int1) {
         char[] char2 = char1;
         char char3 = char1[int1];
         byte byte0;
         switch(int1 % 5) {
         case 0:
            byte0 = 17;
            break;
         case 1:
            byte0 = 97;
            break;
         case 2:
            byte0 = 94;
            break;
         case 3:
            byte0 = 113;
            break;
         default:
            byte0 = 1;
         }

         char2[int1] = (char)(char3 ^ byte0);
      }

      return (new String(char1)).intern();
   }
}
