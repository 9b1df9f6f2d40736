package com.elrorio.inet.mft.subsystems.transport.http.gui;

import com.elrorio.util.Resources;
import com.elrorio.util.gui.filechooser.swing.ExtensionFilter;
import com.elrorio.util.gui.filechooser.swing.PreviewFileSelectionDialog;

import java.awt.Component;

import javax.swing.JFileChooser;

public class LogoFileSelectionDialog extends PreviewFileSelectionDialog {

	private final Resources resources;

	public LogoFileSelectionDialog(Component parent) {
		super(parent);
		resources = new Resources(strings[0]);
	}

    @Override
    protected void setupI18n(JFileChooser chooser) {
		chooser.setDialogTitle(resources.getString(strings[3]));
		chooser.setApproveButtonText(resources.getString(strings[5]));
		chooser.setApproveButtonMnemonic(resources.getChar (strings[4]));
		chooser.addChoosableFileFilter(new ExtensionFilter(resources.getString(strings[2]),
                resources.getStringArray(strings[1])));
	}

    private static final String[] strings = new String[]{
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars("")),
            decodeString(toXoredChars(""))
    };
    private static char[] toXoredChars(String original) {
        char[] chars = original.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\u0013';
        }
        return chars;
    }
    private static String decodeString(char[] enc) {
        char[] obf = enc;
        for (int i = 0, length = obf.length; length > i; ++i) {
            char b = obf[i];
            int magic;
            switch ((i % 5)) {
                case 0:
                    magic = 73;
                    break;
                case 1:
                    magic = 29;
                    break;
                case 2:
                    magic = 125;
                    break;
                case 3:
                    magic = 19;
                    break;
                default:
                    magic = 19;
            }
            obf[i] = (char) (b ^ magic);
        }
        return new String(obf).intern();
    }

}
