package com.elrorio.ftpapplet;

import javax.swing.JComponent;

/**
 * Import handler whose import runs the controller's download-or-rename action.
 * Import is enabled unless an optional parameter turns it off.
*/
public class RenameSettingToggle extends TextTransferHandler {

    private static final String optionKey = decodeString(encodeChars(""));
    public RenameSettingToggle(AppContext mainApplication) {
        super(mainApplication);
        boolean importEnabled = true;
        // optional parameter; when present, its value decides whether import is enabled
        if (controller.getParameter(optionKey) != null)
            importEnabled = Boolean.valueOf(mainApplication.getParameter(optionKey)).booleanValue();
        setImportEnabled(importEnabled);
    }

    @Override
    protected void performImport(JComponent c) {
        controller.downloadOrRenameSelected();
    }

    private static char[] encodeChars(final String content) {
        char[] chars = content.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ ':');
        }
        return chars;
    }

    private static String decodeString(final char[] content) {
        final int contentLength = content.length;
        for (int i = 0; i < contentLength; i++) {
            switch (i % 5) {
                case 0:
                    content[i] ^= '\u0011';
                    break;
                case 1:
                    content[i] ^= '4';
                    break;
                case 2:
                    content[i] ^= '\u0001';
                    break;
                case 3:
                    content[i] ^= '\u000f';
                    break;
                default:
                    content[i] ^= ':';
                    break;
            }
        }

        return new String(content).intern();
    }
}
