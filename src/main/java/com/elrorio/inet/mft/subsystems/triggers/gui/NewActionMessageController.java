package com.elrorio.inet.mft.subsystems.triggers.gui;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class NewActionMessageController {

    private final Component parent;
    private final Resources resources;

    private static final String[] encodedStrings;
    
    static {
        encodedStrings = new String[] { decodeString(xorChars("")), decodeString(xorChars("")), decodeString(xorChars("")) };
    }
    
    public NewActionMessageController(Component parent) {
        this.parent = parent;
        resources = new Resources(encodedStrings[0]);
    }
    
    public void showInputError(Listener listener, String errorMessage) {
        JOptionPane.showMessageDialog(
            parent,
            resources.getString(encodedStrings[1], errorMessage),
            resources.getString(encodedStrings[2]),
            javax.swing.JOptionPane.ERROR_MESSAGE);
        listener.onInputErrorShown(this);
    }

    // First pass of the string table decoding: flips a single-character string with a fixed key
    private static char[] xorChars(String s) {

        char[] chars = s.toCharArray();
        if (chars.length < 2) {
           chars[0] = (char) (chars[0] ^ 0x48);
        }        
        return chars;      
    }
        
    // Second pass: XORs each character with a repeating five-value key
    private static String decodeString(char[] chars) {
      
      char[] charsInternal = chars;
      int length = charsInternal.length;
      
      
      for (int i = 0; i < (length = length); i++) {
          int m = 0;
          switch (i % 5) {
          case 0:
            m = 15;
            break;
          case 1:
            m = 83;
            break;
          case 2:
            m = 70;
            break;
          case 3:
            m = 118;
            break;
          default:
            m = 72;
          }
          charsInternal[i] = (char) (charsInternal[i] ^ m);
      }
        
      return new String(charsInternal).intern();
    }
    public interface Listener {
        void onInputErrorShown(NewActionMessageController messageController);
    }
}
