package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class MessageBox {
  private final Component parent;
  private final Resources resources;
  private static final String strings[] = {
    decodeToString(decodeToChars("")),
    decodeToString(decodeToChars("")),
    decodeToString(decodeToChars(""))};

  public MessageBox(Component parent) {
    super();
    Assert.notNull(parent);
    this.parent = parent;
    resources = new Resources(strings[0]);
  }

  public void showMessage() {
    JOptionPane.showMessageDialog(
      parent,
      resources.getString(strings[1]),
      resources.getString(strings[2]),
      JOptionPane.INFORMATION_MESSAGE);
  }

  private static char[] decodeToChars(String s) {
    char[] data = s.toCharArray();
    if(data.length < 2) {
      data[0] ^= 114;
    }
    return data;
  }

  private static String decodeToString(char data[]) {
    for(int i=0, length = data.length; i<length; i++) data[i] ^=  (i %5 == 1 ? 69 : i %5 == 0 ? 103 : i %5 == 2 ? 97 : i %5 == 3 ? 73 : 114);
    return new String(data).intern();
  }

}
