package com.elrorio.util.gui.windows;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

class InputDialog$CancelAction extends AbstractAction {

    final InputDialog dialog;


    InputDialog$CancelAction(InputDialog dialog, String label, char mnemonic) {
        super();
        this.dialog = dialog;
        initLabels(label, mnemonic);
        initKeyStroke();
    }

    public void actionPerformed(ActionEvent e) {
        dialog.cancelDialog();
    }

    private void initLabels(String label, char mnemonic) {
        putValue(strings[2], label);
        putValue(strings[1], new Integer(mnemonic));
    }

    private void initKeyStroke() {
        KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        dialog.content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, strings[0]);
        dialog.content.getActionMap().put(strings[0], this);
    }

    private static final String[] strings;
    static {
        String[] ss = new String[3];
        ss[0] = decode(toChars(""));
        ss[1] = decode(toChars(""));
        ss[2] = decode(toChars(""));
        strings = ss;
    }

    // Helpers that deobfuscate the entries of the string table.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x57;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
