package com.elrorio.ftpapplet;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

class FieldFocusHandler extends FocusAdapter {
    final SettingsPanel owner;
    private static final String textKey;

    // dekodovani zasifrovaneho retezce
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 85;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 125;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        textKey = new String(chars).intern();
    }

    FieldFocusHandler(SettingsPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void focusLost(FocusEvent fe) {
        JTextField field = (JTextField) fe.getSource();
        if (!field.getText().equals(textKey)) {
            SettingsPanel.getAnonymousCheck(owner).setSelected(false);
            return;
        }
        SettingsPanel.getAnonymousCheck(owner).setSelected(true);
    }
}
