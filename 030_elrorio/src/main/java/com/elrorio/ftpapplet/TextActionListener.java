package com.elrorio.ftpapplet;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextActionListener implements ActionListener {

    private TextActionListener(TextPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals(strings[1])) {
            panel.getTextField().setText("");
            panel.getTextField().setCaretPosition(panel.getTextField().getDocument().getLength());
        } else if (e.getActionCommand().equals(strings[0])) {
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
                    new StringSelection(panel.getTextField().getText()), null);
        }
    }

    final TextPanel panel;

    private static final String[] strings;

    static {
        strings = new String[]{r(""), r("")};
    }

    // Decodes an XOR-obfuscated string literal.
    private static String r(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
