package com.elrorio.util.gui.windows;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

class EscapeKeyAction extends AbstractAction {
    final ConfirmDialog dialog;
    private static final String[] labels;

    private EscapeKeyAction(ConfirmDialog dialog, String label, char mnem) {
        this.dialog = dialog;
        configure(label, mnem);
        bindKey();
    }

    EscapeKeyAction(ConfirmDialog dialog, String label, char mnem, DialogCloseListener unused) {
        this(dialog, label, mnem);
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        dialog.confirm();
    }

    private void configure(String text, char mnemonic) {
        putValue(labels[1], text);
        putValue(labels[2], (int) mnemonic);
    }

    private void bindKey() {
        KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        dialog.content.getInputMap(2).put(ks, labels[0]);
        dialog.content.getActionMap().put(labels[0], this);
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
                    key = 55;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
