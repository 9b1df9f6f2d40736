package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class LoadDescriptorAction extends ContextAction {
   private final DomainPanel editor;
   private static final String[] strings = new String[]{
       decode(toMaskedChars("")),
       decode(toMaskedChars(""))
   };

   public LoadDescriptorAction(EventContext context, DomainPanel editor) {
      super(context, strings[1], strings[0]);
      Assert.notNull(editor);
      this.editor = editor;
   }

   public void actionPerformed(ActionEvent e) {
      this.editor.loadDescriptor();
   }

   private static char[] toMaskedChars(String string0) {
      char[] char0 = string0.toCharArray();
      if(char0.length < 2) {
         char0[0] = (char)(char0[0] ^ 17);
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
            byte0 = 69;
            break;
         case 1:
            byte0 = 118;
            break;
         case 2:
            byte0 = 74;
            break;
         case 3:
            byte0 = 110;
            break;
         default:
            byte0 = 17;
         }

         char2[int1] = (char)(char3 ^ byte0);
      }

      return (new String(char1)).intern();
   }
}
