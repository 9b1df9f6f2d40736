package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class MessagePrompt {

  private final Component component;
  private final Resources resources;

  private static final String[] strings = {
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars(""))
  };

  public MessagePrompt(Component component) {    
    Assert.notNull(component);
    this.component = component;
    this.resources = new Resources(strings[2]);
  }
  
  public void show(){
    JOptionPane.showMessageDialog(component,resources.getString(strings[0]), resources.getString(strings[1]), JOptionPane.INFORMATION_MESSAGE);
  }

  private static char[] toChars(String string) {
    char[] c = string.toCharArray();
    if (c.length < 2) {
      c[0] ^= 23;
    }
    return c;
  }

  private static String decodeString(char[] c) {
    char[] chars = c;
    int length = chars.length;
    for (int i = 0; length > i; i++) {
      chars[i] = ((char) (chars[i] ^ ((i % 5 == 0 ? '7' : i % 5 == 1 ? '>' : i % 5 == 2 ? ',' : i % 5 == 3 ? ',' : '\027'))));
    }
    return (new String(chars)).intern();
  }
}
