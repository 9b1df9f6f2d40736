package com.elrorio.inet.mft.subsystems.gui.menu.settings.managerservice;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class MessageDialogPresenter {

   private static final String[] resourceKeys = {decode(toChars("")),
         decode(toChars("")),
         decode(toChars(""))};

   private final Component parent;
   private final Resources resources;

   public MessageDialogPresenter(Component parent) {
      this.parent = parent;
      resources = new Resources(resourceKeys[0]);
   }

   public void showMessage(ValidationErrorListener listener) {
      JOptionPane.showMessageDialog(parent,
            resources.getString(resourceKeys[2]),
            resources.getString(resourceKeys[1]),
            JOptionPane.ERROR_MESSAGE);

      listener.onDismiss();
   }

   // Decodes the encoded string constants.
   private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x61;
      }
      return chars;
   }

   private static String decode(char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 82;
            break;
         case 1:
            key = 22;
            break;
         case 2:
            key = 120;
            break;
         case 3:
            key = 1;
            break;
         default:
            key = 97;
            break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }
}
