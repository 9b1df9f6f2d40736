package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ErrorPrompt {
  
  private final Component component;
  private final Resources resources;

  private static final String[] strings = {
    decodeString(toChars("")),
    decodeString(toChars("")),
    decodeString(toChars(""))
  };
    
  public ErrorPrompt(Component component) {    
    this.component = component;
    this.resources = new Resources(strings[2]);
  }
  
  public void show(ErrorPromptListener listener){
    JOptionPane.showMessageDialog(component,
                                  resources.getString(strings[1]),
                                  resources.getString(strings[0]),
                                  JOptionPane.ERROR_MESSAGE);
    listener.dismissed();
  }
  
  private static char[] toChars(String string) {
    char[] c = string.toCharArray();
    if (c.length < 2) {
      c[0] ^= 20;
    }
    return c;
  }

  private static String decodeString(char[] c) {
    char[] chars = c;
    int length = chars.length;
    for (int i = 0; length > i; i++) {
      chars[i] = ((char) (chars[i] ^ ((i % 5 == 0 ? '>' : i % 5 == 1 ? '\030' : i % 5 == 2 ? '\033' : i % 5 == 3 ? 'F' : '\024'))));
    }
    return (new String(chars)).intern();
  }
}
