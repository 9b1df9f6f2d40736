package com.elrorio.inet.mft.subsystems.keys.gui;

import com.elrorio.util.gui.error.swing.ErrorDialog;

public class KeyErrorDialog extends ErrorDialog {

    final PgpKeySelectorDialog selector;

    private static final String[] strings;

    public KeyErrorDialog(PgpKeySelectorDialog selector) {
        super(selector.dialog);
        this.selector = selector;
    }

    @Override
    protected String getMessage() {
        return selector.resources.getString(strings[1]);
    }

    @Override
    protected String getTitle() {
        return selector.resources.getString(strings[0]);
    }

    // Decoding of the XOR-masked string constants.
    private static char[] toMaskedChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (0x1f ^ chars[0]);
        }
        return chars;
    }

    private static String fromMaskedChars(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            int mask;
            switch (i % 5) {
                case (0):
                    mask = 0x6e;
                    break;
                case (1):
                    mask = 0x38;
                    break;
                case (2):
                    mask = 0x04;
                    break;
                case (3):
                    mask = 0x1d;
                    break;
                default:
                    mask = 0x1f;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    static {
        strings = new String[] {
                KeyErrorDialog.fromMaskedChars(KeyErrorDialog.toMaskedChars("")),
                KeyErrorDialog.fromMaskedChars(KeyErrorDialog.toMaskedChars(""))
        };
    }
}
