package com.elrorio.util.gui.windows;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

class InputDialog$OkAction extends AbstractAction {

    final InputDialog dialog;


    InputDialog$OkAction(InputDialog dialog, String label, char mnemonic) {
        super();
        this.dialog = dialog;
        initLabels(label, mnemonic);
        initKeyStroke();
    }

    public void actionPerformed(ActionEvent e) {
        dialog.confirmDialog();
    }

    private void initLabels(String label, char mnemonic) {
        putValue(strings[1], label);
        putValue(strings[0], new Integer(mnemonic));
    }

    private void initKeyStroke() {
        KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        dialog.content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, strings[2]);
        dialog.content.getActionMap().put(strings[2], this);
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
            chars[0] ^= 0x3c;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
