package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JTextField;

class ConfigOpenListener implements ActionListener {

    final JTextField configTextField;
    final MainWindow window;

    private static final String[] keys = new String[]{xorDecode(xorToChars("")), xorDecode(xorToChars(""))};

    ConfigOpenListener(MainWindow window, JTextField field) {
        this.window = window;
        this.configTextField = field;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String confPath = this.configTextField.getText();
        if (confPath != null && confPath.length() > 0) {
            RemoteFile.applicationRef = this.window.app;
            RemoteFile remoteFile = RemoteFile.fetch(confPath, null);
            if (remoteFile.isReady()) {
                try {
                    File keyFile = remoteFile.getFile();
                    this.window.keyFilePath = remoteFile.getUrl();
                    Settings.put(keys[0], this.window.keyFilePath);
                    this.window.saveSettings();
                    this.window.closeDialog();
                    UpdateChecker.updateAvailable = false;

                    Settings.saveCredentials(UpdateChecker.updateAvailable, "", "", keys[1]);
                    this.window.app.loadConfig(keyFile, true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }
    }

    private static char[] xorToChars(String crypted) {
        char[] chars = crypted.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 51;
        }
        return chars;
    }

    /**
     * simple xorDecode the input chars
     *
     * @param chars input chars
     * @return xorDecode'd string
     */
    private static String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; n > i; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 49;
                    break;
                case 1:
                    chars[i] ^= 3;
                    break;
                case 2:
                    chars[i] ^= 114;
                    break;
                case 3:
                    chars[i] ^= 84;
                    break;
                default:
                    chars[i] ^= 51;
            }
        }
        return new String(chars).intern();
    }
}
