package com.elrorio.util.gui.windows;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

class EnterKeyAction extends AbstractAction {
    final ConfirmDialog dialog;
    private static final String[] labels;

    private EnterKeyAction(ConfirmDialog dialog, String label, char mnem) {
        this.dialog = dialog;
        configure(label, mnem);
        bindKey();
    }

    EnterKeyAction(ConfirmDialog dialog, String label, char mnem, DialogCloseListener unused) {
        this(dialog, label, mnem);
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        dialog.cancel();
    }

    private void configure(String text, char mnemonic) {
        putValue(labels[0], text);
        putValue(labels[1], (int) mnemonic);
    }

    private void bindKey() {
        KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
        dialog.content.getInputMap(2).put(ks, labels[2]);
        dialog.content.getActionMap().put(labels[2], this);
    }

    static {
        labels = new String[]{
            decode(""),
            decode(""),
            decode("")
        };
    }

    // XOR-decodes an obfuscated string literal with a five-value repeating key
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
