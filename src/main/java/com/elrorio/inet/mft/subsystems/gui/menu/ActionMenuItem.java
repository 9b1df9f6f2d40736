package com.elrorio.inet.mft.subsystems.gui.menu;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class ActionMenuItem extends JMenuItem {


  private final Resources resources = new Resources(resourceKey);
  private final String textKey;
  private final String mnemonicKey;
  public static boolean flag;

  private static final String resourceKey;
    public ActionMenuItem(String textKey, String mnemonicKey, KeyStroke accelerator) {
    super();
    boolean a = flag;
    Assert.notNull(textKey);
    this.textKey = textKey;
    Assert.notNull(mnemonicKey);
    this.mnemonicKey = mnemonicKey;
    setAccelerator(accelerator);
    updateText();
    if (a) {
      AbstractEvent.flag = !AbstractEvent.flag;
    }
  }

  public void updateText() {
    boolean a = flag;
    setText(resources.getString(textKey));
    setMnemonic(resources.getChar(mnemonicKey));
    if (AbstractEvent.flag) {
      flag = !a;
    }
    }

  static {
    resourceKey = decode(toChars(""));
  }

  private static char[] toChars(String s) {
    char[] t = s.toCharArray();
    if (t.length < 2) {
      t[0] ^= 'T';
    }
    return t;
  }

  private static String decode(char[] t) {
    for (int i2 = 0, j = t.length; i2 < j; i2++) {
      char c = t[i2];
      switch (i2 % 5) {
        case 0:
          c ^= 'e';
          break;
        case 1:
          c ^= '{';
          break;
        case 2:
          c ^= '=';
          break;
        case 3:
          c ^= '\u0014';
          break;
        default:
          c ^= 'T';
      }
      t[i2] = c;
    }
    return new String(t).intern();
  }
}
