package com.elrorio.ftpapplet;

import com.elrorio.ftpapplet.prefs.SettingsStore;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JTextField;

/**
 * Handles the click button event.
 */
class ApplyConfigActionListener implements ActionListener {
  final ConnectionDialog dialog;
  final JTextField configTextField;
  private static final String[] strings;

  static {
    String[] decoded = new String[2];
    int count = 0;
    String packed = "";
    int length = packed.length();
    char chunk = '\u000b';
    int index = -1;
    while (true) {
      index++;
      decoded[count++] = decode(76, toChars(packed.substring(index, 
          index + chunk)));
      if ((index += chunk) >= length) {
        break;
      }
      chunk = packed.charAt(index);
    }
    strings = decoded;
  }

  /**
   * Creates a new <code>ApplyConfigActionListener</code> object.
   *
   * @param connectionDialog connectionDialog object reference
   * @param configTextField field holding the configuration file's path
   */
  ApplyConfigActionListener(ConnectionDialog connectionDialog, 
      JTextField configTextField) {
    this.dialog = connectionDialog;
    this.configTextField = configTextField;
  }

  /**
   * Called when user clicks on the apply configuration file button. It
   * loads the configuration file, stores its source, hides the dialog
   * and opens the file.
   *
   * @param  e  action event
   */
  public void actionPerformed(ActionEvent e) {
    String path = configTextField.getText();
    if (path != null && path.length() > 0) {
      CachedFile.app = dialog.context;

      CachedFile cf = CachedFile.load(path, null);
      if (cf != null && cf.getLoaded()) {
        try {
          File f = cf.getFile();
      
          dialog.customPath = cf.getSource();
          SettingsStore.put(strings[0], 
              dialog.customPath);
          dialog.applySettings();
          dialog.hideDialog();
      
          LicenseManager.licensed = false;
          SettingsStore.saveCredentials(LicenseManager.licensed, "", "", 
              strings[1]);
      
          dialog.context.open(f, true);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x23;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int salt;
      switch (i % 7) {
        case 0:
          salt = 79;
          break;
        case 1:
          salt = 39;
          break;
        case 2:
          salt = 109;
          break;
        case 3:
          salt = 96;
          break;
        case 4:
          salt = 60;
          break;
        case 5:
          salt = 3;
          break;
        default:
          salt = 35;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ salt));
    }
    return new String(chars).intern();
  }
}
