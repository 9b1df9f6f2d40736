package com.elrorio.inet.mft.subsystems.transport.http.gui;

import com.elrorio.util.Resources;
import com.elrorio.util.gui.filechooser.swing.ExtensionFilter;
import com.elrorio.util.gui.filechooser.swing.PreviewFileSelectionDialog;

import java.awt.Component;

public class LogoFileSelectionDialog extends PreviewFileSelectionDialog {

    private final Resources resources;
    private static final String[] resourceKeys = {
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
        unmask(toMaskedChars("")),
    };

    public LogoFileSelectionDialog(Component parent) {
        super(parent);

        resources = new Resources(resourceKeys[0]);

        initI18n();
    }

    protected void initI18n() {
        chooser.setDialogTitle(resources.getString(resourceKeys[3]));
        chooser.setApproveButtonText(resources.getString(resourceKeys[1]));
        chooser.setApproveButtonMnemonic(resources.getChar(resourceKeys[2]));
        chooser.addChoosableFileFilter(new ExtensionFilter(resources.getString(resourceKeys[5]), resources
            .getStringArray(resourceKeys[4])));
    }

    // Splits the encoded constant into its characters, adjusting single-character values.
    private static char[] toMaskedChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x10;
        }
        return chars;
    }

    // XOR-decodes an encoded constant with a repeating five-value key.
    private static String unmask(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
