/*
 * Records whether the welcome message should keep appearing, persists the setting, and closes the
 * welcome dialog. The value is stored as a string under a key decoded at class load.
 */
package com.elrorio.ftpapplet;

import com.elrorio.ftpapplet.prefs.SettingsStore;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class SavePreferenceListener implements ActionListener {

    final WelcomeDialog welcomeDialog;
    final JCheckBox messageCheckBox;

    SavePreferenceListener(WelcomeDialog welcomeDialog, JCheckBox messageCheckBox) {
        this.welcomeDialog = welcomeDialog;
        this.messageCheckBox = messageCheckBox;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The stored text is "true" or "false" and is the opposite of the checkbox.
        SettingsStore.put(
                preferenceKey,
                new Boolean(!messageCheckBox.isSelected()).toString());
        // save follows put so the new value is written out before the dialog closes. Skipping save
        // leaves the change only in whatever SettingsStore holds in memory.
        SettingsStore.save();
        // The dialog is hidden only after the setting has been stored and saved.
        welcomeDialog.setVisible(false);
    }

    // -------------- strings -----------------
    private static final String preferenceKey;

    static {
        final char[] chars = "".toCharArray();
        if (chars.length < 2) chars[0] ^= 0x66;
        final String decodedString = decode(45, chars);
        preferenceKey = decodedString.intern();
    }

    // XORs each char with the seed and a key cycling over seven values
    private static String decode(int i, char[] chars) {
        String result = new String(chars);
        final StringBuffer temp = new StringBuffer(result);
        int j = 0;
        while (j < temp.length()) {
            char c = temp.charAt(j);
            int key = 0;
            switch (j % 7) {
                case 0:
                    key = 80;
                    break;
                case 6:
                    key = 102;
                    break;
                case 2:
                    key = 30;
                    break;
                case 4:
                    key = 86;
                    break;
                case 1:
                    key = 69;
                    break;
                case 5:
                    key = 58;
                    break;
                case 3:
                    key = 42;
                    break;
            }
            // The result is XORed with the seed and the position key, which repeats every seven
            // characters. Decoding twice with the same seed returns the input.
            temp.setCharAt(j++, (char) (c ^ (i ^ key)));
        }
        result = temp.toString();
        return result.intern();
    }
}
