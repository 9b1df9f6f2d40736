package com.elrorio.inet.mft.subsystems.keys.gui;

import com.elrorio.util.gui.error.swing.ExceptionDialog;

public class KeysExceptionDialog extends ExceptionDialog {

    final KeySelectionDialog context;

    private static final String[] strings = {
            decodeStrings(toXoredChars("")),
            decodeStrings(toXoredChars("")),
            decodeStrings(toXoredChars("")),
            decodeStrings(toXoredChars("")),
            decodeStrings(toXoredChars("")),
            decodeStrings(toXoredChars("")),
    };

    public KeysExceptionDialog(final KeySelectionDialog context) {
        super(KeySelectionDialog.getDialog(context));
        this.context = context;
    }

    @Override
    protected void initI18n() {
        dialog.setTitle(KeySelectionDialog.getResources(context).getString(strings[4]));
        messageLabel.setText(KeySelectionDialog.getResources(context).getString(strings[2]));
        closeButton.setText(KeySelectionDialog.getResources(context).getString(strings[1]));
        closeButton.setMnemonic(KeySelectionDialog.getResources(context).getChar(strings[3]));
    }

    @Override
    protected String getHideDetailsText() {
        return KeySelectionDialog.getResources(context).getString(strings[5]);
    }

    @Override
    protected String getShowDetailsText() {
        return KeySelectionDialog.getResources(context).getString(strings[0]);
    }

    private static char[] toXoredChars(final String source) {
        char[] chars = source.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x56;
        }

        return chars;
    }

    private static String decodeStrings(final char[] source) {
        for (int i = 0, l = source.length; i < l; i++) {
            source[i] ^= (char)(i % 5 == 0 ? 44
                                      : i % 5 == 1 ? 46 :
                                                     i % 5 == 2 ? 94 :
                                                                  i % 5 == 3 ? 108 :
                                                                               86);
        }

        return new String(source).intern();
    }
}
