package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class InfoDialog {

  // fields ---------------------------------------------------------------------------------------------------------

  private final Component parent;
  private final Resources resources;

  // constants ------------------------------------------------------------------------------------------------------

  private static final String[] strings = {
          decode(toChars(""))
          , decode(toChars(""))
          , decode(toChars(""))
  };

  // constructors ---------------------------------------------------------------------------------------------------

  public InfoDialog(Component parent) {
    this.parent = parent;

    resources = new Resources(strings[2]);
  }

  // public methods -------------------------------------------------------------------------------------------------

  public void showMessage(DialogCallback callback) {
    JOptionPane.showMessageDialog(parent, resources.getString(strings[0]), resources.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
    callback.onClosed();
  }

  // private methods ------------------------------------------------------------------------------------------------

  private static char[] toChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 102;
    }
    return chars;
  }

  private static String decode(char[] chars) {
    int length = chars.length;
    for (int i = 0; length > i; i++) {
      int k;
      switch (i % 5) {
        case 0: k = 104;
          break;
        case 1: k = 52;
          break;
        case 2: k = 106;
          break;
        case 3: k = 97;
          break;
        default: k = 102;
      }
      chars[i] ^= k;
    }
    return new String(chars).intern();
  }

}
