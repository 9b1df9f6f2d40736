package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ErrorMessageNotifier {

  private final Component parent;
  private final Resources resources;

  public ErrorMessageNotifier(Component parent) {
    this.parent = parent;
    this.resources = new Resources(strings[2]);
  }

  public void showErrorThenNotify(ErrorDismissListener listener) {
    JOptionPane.showMessageDialog(parent, resources.getString(strings[1]), resources.getString(strings[0]), JOptionPane.ERROR_MESSAGE);
    listener.errorDismissed(this);
  }

  private static char[] toXorChars(String str) {
    char[] result = str.toCharArray();
    if (result.length < 2)
      result[0] ^= 0x36;
    return result;
  }

  private static String decodeString(char[] value) {
    for (int i = 0, len = value.length; i < len; ++i) {
      value[i] ^= (i % 5 == 0 ? 0x6a : (i % 5 == 1 ? 0x61 : (i % 5 == 2 ? 0x70 : (i % 5 == 3 ? 0x09 : 0x36))));
    }
    return new String(value).intern();
  }

  private static final String[] strings = new String[]{
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
  };
}
