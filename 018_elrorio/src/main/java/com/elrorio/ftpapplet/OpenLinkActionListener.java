package com.elrorio.ftpapplet;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

/**
 * Opens a web page in the desktop browser.
 */
class OpenLinkActionListener implements ActionListener {
  final ConnectionDialog dialog;
  private static final String linkUrl = decode(54, toChars(""));

  /**
   * Creates a new <code>OpenLinkActionListener</code> object.
   *
   * @param  cDialog  connection dialog object reference
   */
  OpenLinkActionListener(ConnectionDialog cDialog) {
    this.dialog = cDialog;
  }

  /**
   * Opens the link in the default browser.
   *
   * @param  e  action event
   */
  public void actionPerformed(ActionEvent e) {
    try {
      Desktop.getDesktop().browse(new URI(linkUrl));
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x6b;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int salt;
      switch (i % 7) {
        case 0:
          salt = 21;
          break;
        case 1:
          salt = 35;
          break;
        case 2:
          salt = 107;
          break;
        case 3:
          salt = 13;
          break;
        case 4:
          salt = 56;
          break;
        case 5:
          salt = 4;
          break;
        default:
          salt = 107;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ salt));
    }
    return new String(chars).intern();
  }
}
