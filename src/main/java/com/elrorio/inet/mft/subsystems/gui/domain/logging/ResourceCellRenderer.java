package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class ResourceCellRenderer extends DefaultListCellRenderer {
   final LoggingConfigPanel outer;
   private static final String keyPrefix = decode(toChars(""));

   public ResourceCellRenderer(LoggingConfigPanel outer) {
      this.outer = outer;
   }

   @Override
   public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      label.setIcon(null);
      label.setText(this.outer.resources.getString(ResourceCellRenderer.keyPrefix + value));
      return label;
   }

   private static char[] toChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x19;
      }
      return chars;
   }

   // The string constants are stored XOR-encoded with a five-part key.
   private static String decode(char[] chars) {
      for (int index = 0; index < chars.length; index++) {
         int key;
         switch(index % 5) {
         case 0:
            key = 10;
            break;
         case 1:
            key = 126;
            break;
         case 2:
            key = 44;
            break;
         case 3:
            key = 64;
            break;
         default:
            key = 25;
            break;
         }
         chars[index] = (char)(chars[index] ^ key);
      }
      return new String(chars).intern();
   }
}
