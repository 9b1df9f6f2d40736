package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JTextField;

class OpenConfigListener implements ActionListener {
   final JTextField configTextField;
   final SettingsDialog2 dialog;
   private static final String[] lookupKeys = new String[]{decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars(""))};

   OpenConfigListener(SettingsDialog2 dialog, JTextField configTextField) {
      this.dialog = dialog;
      this.configTextField = configTextField;
   }

   public void actionPerformed(ActionEvent event) {
      String cText = this.configTextField.getText();
      if (cText != null && cText.length() > 0) {
         RemoteFile f = null;
         RemoteFile.app = this.dialog.app;
         f = RemoteFile.download(cText, null);
         if (f.isValid()) {
            try {
               File cfox = f.getFile();
               this.dialog.pendingPath = f.getSource();
               AppSettings.setValue(lookupKeys[0], this.dialog.pendingPath);
               this.dialog.saveSettings();
               this.dialog.hideDialog();
               RemoteConfigClient.updateAvailable = false;
               AppSettings.saveOptions(RemoteConfigClient.updateAvailable, "", "", lookupKeys[1]);
               this.dialog.app.connectWithFile(cfox, true);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

      }
   }

   private static char[] toObfuscatedChars(String originalText) {
      char[] chars = originalText.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 1);
      }

      return chars;
   }

   // XORs each character with a repeating five-value key
   private static String decodeString(char[] chars) {
      int length = chars.length;

      for(int i = 0; length > i; ++i) {
         int key;
         switch(i % 5) {
         case 0:
            key = 26;
            break;
         case 1:
            key = 50;
            break;
         case 2:
            key = 87;
            break;
         case 3:
            key = 103;
            break;
         default:
            key = 1;
         }

         chars[i] = (char)(chars[i] ^ key);
      }

      return (new String(chars)).intern();
   }
}
