package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.ListModel;
import javax.swing.plaf.UIResource;

public class ComboBoxTypeAheadSelectionManager implements JComboBox.KeySelectionManager, UIResource {
   
   private static final long TYPE_AHEAD_TIMEOUT_MS = 1000L;
   private final JComboBox comboBox;
   private long lastKeyTime;
   private String typedPrefix;
   private String typedText;

   public ComboBoxTypeAheadSelectionManager(JComboBox comboBox) {
      Assert.notNull(comboBox);
      this.comboBox = comboBox;
      typedPrefix = "";
      typedText = "";
   }

   @Override
   public int selectionForKey(char keyChar, ComboBoxModel model) {
      boolean debug = EditorSettings.dirty;
      long now = System.currentTimeMillis();
      if (lastKeyTime == 0) {
         typedPrefix = "";
         typedText = "";
      }

      int startIndex = comboBox.getSelectedIndex();
      typing:
      {
         if (now - lastKeyTime < TYPE_AHEAD_TIMEOUT_MS) {
            typedText = typedText + keyChar;

            //if there is only one letter typed, keep jumping between items starting with this letter
            if (typedPrefix.length() == 1 && keyChar == typedPrefix.charAt(0)) {
               startIndex++;
               if (!debug) {
                  break typing;
               }
            }
            typedPrefix = typedText;
            if (!debug) {
               break typing;
            }
         }
         startIndex++;
         typedText = "" + keyChar;
         typedPrefix = typedText;
      }
      lastKeyTime = now;

      startIndex = startIndex < 0 || startIndex >= model.getSize() ? 0 : startIndex;
      final int index = findMatchingIndex(model, startIndex);
      //if there is no match, start over from the beginning
      boolean searchAgain = index < 0 && startIndex != 0;
      return searchAgain ? findMatchingIndex(model, 0) : index;
   }

   public int findMatchingIndex(ListModel dataModel, int startIndex) {
      int n = dataModel.getSize();
      int index = startIndex;
      final String prefix = typedPrefix.toUpperCase();
      do {
         Class element = (Class) dataModel.getElementAt(index);
         final boolean found = simpleNameOf(element).startsWith(prefix);
         if (found) {
             return index;
         } else {
             index = (index + 1 + n) % n;
         }
      } while (index != startIndex);

      return -1;
   }

   private String simpleNameOf(final Class element) {
      return element.getSimpleName().replaceAll(strings[0], strings[1]).replaceAll(strings[2], strings[3]);
   }

   private static final String[] strings = {
           decodeString(decodeChars("")),
           decodeString(decodeChars("")),
           decodeString(decodeChars("")),
           decodeString(decodeChars(""))
   };

   private static char[] decodeChars(String s) {
      char[] result = s.toCharArray();
      if (result.length < 2) {
         result[0] ^= '/';
      }
      return result;
   }
   private static String decodeString(char[] chars) {
      for (int l = chars.length, i = 0; l > i; ++i) {
         switch (i%5) {
            case 0: chars[i] ^= 'o'; break;
            case 1: chars[i] ^= '$'; break;
            case 2: chars[i] ^= '\u0010'; break;
            case 3: chars[i] ^= 'O'; break;
            default: chars[i] ^= '/'; break;
         }
      }
      return new String(chars).intern();
   }
}
