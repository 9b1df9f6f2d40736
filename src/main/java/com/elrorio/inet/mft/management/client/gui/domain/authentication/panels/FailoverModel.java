package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class FailoverModel {
  private final Component component;
  private final Resources resources;
  
  public FailoverModel(Component component) {
    this.component = component;
    this.resources = new Resources(strings[2]);
  }
  
  public void show(MessageListener listener) {
    JOptionPane.showMessageDialog(component, resources.getString(strings[1]), resources.getString(strings[0]), 0);
    listener.messageClosed(this);
  }
  
  static {
    strings = new String[] {
      decryptString(toXorChars("")), 
      decryptString(toXorChars("")), 
      decryptString(toXorChars(""))
    };
  }
  private static String decryptString(char[] value) {
    for (int i = 0, n = value.length; i < n; i++) {
      int key;
      switch (i % 5) {
      case 0:
       key = 104;
       break;
      case 1:
        key = 97;
        break;
      case 2:
        key = 88;
        break;
      case 3:
        key = 125;
        break;
      default:
        key = ',';  
      }
      value[i] = (char)(value[i] ^ key);
    }
    return new String(value).intern();
  }
  
  private static char[] toXorChars(String str) {
    char[] _chars = str.toCharArray();
    if (_chars.length < 2) {
      _chars[0] = (char)(_chars[0] ^ ',');
    }
    return _chars;
  }
  
  private static final String strings[];
}
