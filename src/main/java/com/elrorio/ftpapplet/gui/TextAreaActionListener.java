package com.elrorio.ftpapplet.gui;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextArea;

/**
 * Listener for text area actions: clears the text area or copies its text to the system clipboard.
 */
public class TextAreaActionListener implements ActionListener {

    private JTextArea textArea    = null;

    private static final String[] labels = new String[2];

    static {
        int i = 0;
        String s = "";
        int length = s.length();
        int j = 5;
        int k = -1;
        do {
            k++;
            String s1 = s.substring(k, k + j);
            s1 = decode(53, toChars(s1));
            labels[i++] = s1;
            if ((k += j) >= length) {
                break;
            }
            j = s.charAt(k);
        } while (true);
    }


    public TextAreaActionListener(JTextArea textArea) {
        this.textArea = textArea;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int flag = LoopFlags.getCurrentMode();
        if (e.getActionCommand().equals(labels[0])) {
            textArea.setText(null);
            if (flag != 0) {
                return;
            }
        }
        if (e.getActionCommand().equals(labels[1])) {
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(textArea.getText()), null);
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x26;
        }
        return chars;
    }

    /**
     * Decodes an obfuscated string with a rotating XOR key.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 53;
                    break;
                case 1:
                    mask = 47;
                    break;
                case 2:
                    mask = 113;
                    break;
                case 3:
                    mask = 35;
                    break;
                case 4:
                    mask = 39;
                    break;
                case 5:
                    mask = 98;
                    break;
                default:
                    mask = 38;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
