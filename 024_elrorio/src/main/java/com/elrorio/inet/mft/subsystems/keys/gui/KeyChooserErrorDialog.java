package com.elrorio.inet.mft.subsystems.keys.gui;

import com.elrorio.util.gui.error.swing.ErrorDialog;

public class KeyChooserErrorDialog extends ErrorDialog {

    final KeyRingChooserDialog owner;

    public KeyChooserErrorDialog(KeyRingChooserDialog owner) {
		super(KeyRingChooserDialog.getDialog(owner));
        this.owner = owner;
    }

    @Override
    protected String getMessage() {
        return KeyRingChooserDialog.getResources(owner).getString(strings[1]);
    }

    @Override
    protected String getTitle() {
        return KeyRingChooserDialog.getResources(owner).getString(strings[0]);
    }

	private final static String[] strings = new String[] {
        decodeString(xorChars("")),
        decodeString(xorChars("")),
    };

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x64; //100
        }
        return chars;
    }
    // Decodes an encoded string constant with a repeating five-key XOR.
    private static String decodeString(char[] c) {
        for (int i = 0, k = 0; c.length > i; i += 1, k = i % 5) {
            c[i] ^= k == 0 ? 0x1e : //30
            k == 1 ? 0x1d : //29
            k == 2 ? 0x79 : //121
            k == 3 ? 0x6d : //109
            0x64; //100
        }
        return new String(c).intern();
    }
}
