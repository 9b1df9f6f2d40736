package com.elrorio.ftpapplet;

import javax.swing.JOptionPane;

/**
 * Shows a warning dialog.  The message and title are localization keys,
 * so this class fetches their localized values.
 */
public class MessageDialogs
{
  private static final String[] dialogKeys = {
    decode (toChars ("")),
    decode (toChars (""))
  };
  
  public static void showWarning (AppContext context)
  {
    JOptionPane.showMessageDialog (context.getContainer(),
                                   context.localize (dialogKeys[0]),
			                             context.localize (dialogKeys[1]),
                                   JOptionPane.WARNING_MESSAGE);
  }
  
  private MessageDialogs() {}

  private static char[] toChars (String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x2e;
    }
    return chars;
  }

  private static String decode (char[] chars)
  {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0: key = 35; break;
        case 1: key = 18; break;
        case 2: key = 74; break;
        case 3: key = 102; break;
        default: key = 46; break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String (chars).intern();
  }
}
