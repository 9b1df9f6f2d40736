package com.elrorio.ftpapplet;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PreferredSizeListener implements PropertyChangeListener
{
  final MainWindow window;
  
  private static final String propertyName = decode (toChars (""));
  
  PreferredSizeListener (MainWindow window)
  {
    this.window = window;
  }
  
  public void propertyChange (PropertyChangeEvent e)
  {
    if (e.getPropertyName().equals (propertyName)) {
      int newValue = new Integer (e.getNewValue().toString()).intValue();
      int oldValue = new Integer (e.getOldValue().toString()).intValue();
      
      if (oldValue != -1) {
        window.statusBar.setPreferredSize (new Dimension (
                  window.statusBar.getPreferredSize().width,
                  window.statusBar.getPreferredSize().height 
                  + (oldValue - newValue)));
      }
    }
  }

  private static char[] toChars (String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x6d;
    }
    return chars;
  }

  private static String decode (char[] chars)
  {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 36; break;
        case 1: key = 62; break;
        case 2: key = 93; break;
        case 3: key = 71; break;
        default: key = 109; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String (chars).intern();
  }
}
