package com.elrorio.inet.mft.subsystems.keys.gui;

import com.elrorio.util.gui.error.swing.ExceptionDialog;

public class KeyExceptionDialog extends ExceptionDialog {

    final PgpKeySelectorDialog selector;

    private static final String[] strings;

    public KeyExceptionDialog(PgpKeySelectorDialog selector) {
        super(selector.dialog);
        this.selector = selector;
    }

    @Override
    protected void initI18n() {
        dialog.setTitle(selector.resources.getString(strings[3]));
        messageLabel.setText(selector.resources.getString(strings[2]));
        closeButton.setText(selector.resources.getString(strings[0]));
        closeButton.setMnemonic(selector.resources.getChar(strings[1]));
    }

    @Override
    protected String getHideDetailsText() {
        return selector.resources.getString(strings[5]);
    }

    @Override
    protected String getShowDetailsText() {
        return selector.resources.getString(strings[4]);
    }

    // Decoding of the XOR-masked string constants.
    private static char[] toMaskedChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (0x56 ^ chars[0]);
        }
        return chars;
    }

    private static String fromMaskedChars(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            int mask;
            switch (i % 5) {
                case (0):
                    mask = 0x67;
                    break;
                case (1):
                    mask = 0x23;
                    break;
                case (2):
                    mask = 0x08;
                    break;
                case (3):
                    mask = 0x27;
                    break;
                default:
                    mask = 0x56;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    static {
        strings = new String[] {
                KeyExceptionDialog.fromMaskedChars(KeyExceptionDialog.toMaskedChars("")),
                KeyExceptionDialog.fromMaskedChars(KeyExceptionDialog.toMaskedChars("")),
                KeyExceptionDialog.fromMaskedChars(KeyExceptionDialog.toMaskedChars("")),
                KeyExceptionDialog.fromMaskedChars(KeyExceptionDialog.toMaskedChars("")),
                KeyExceptionDialog.fromMaskedChars(KeyExceptionDialog.toMaskedChars("")),
                KeyExceptionDialog.fromMaskedChars(KeyExceptionDialog.toMaskedChars(""))
        };
    }
}
