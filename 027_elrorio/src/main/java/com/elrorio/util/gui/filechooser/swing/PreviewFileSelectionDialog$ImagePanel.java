package com.elrorio.util.gui.filechooser.swing;

import com.elrorio.util.event.AbstractEvent;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class PreviewFileSelectionDialog$ImagePanel implements PreviewFileSelectionDialog$Preview {

    private final JPanel panel;
    private final JLabel viewLabel;
    private static final String viewConstraint;

    static {
        viewConstraint = decodeString(decodeChars(""));
    }

    public PreviewFileSelectionDialog$ImagePanel() {
        boolean active = PreviewFileSelectionDialog.dialogActive;
        panel = new JPanel();
        viewLabel = new JLabel();
        init();
        if(active)
            AbstractEvent.toggleFlag = !AbstractEvent.toggleFlag;
    }

    public JComponent asJComponent() {
        return panel;
    }

    public void setFile(String filename) {
        viewLabel.setIcon(new ImageIcon(filename));
    }

    private void init() {
        JScrollPane scrollPane = new JScrollPane(viewLabel);
        panel.setLayout(new BorderLayout());
        panel.setPreferredSize(new Dimension(200, 200));
        panel.add(scrollPane, viewConstraint);
    }
    private static char[] decodeChars(String encoded) {
        char chars[] = encoded.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x13;
        return chars;
    }

    private static String decodeString(char encoded[]) {
        int len = encoded.length;
        char ciphered[] = encoded;
        for(int i = 0; i < len; i++) {
            ciphered[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? '\023' : '\177' : '7' : ' ' : '%';
            len = ciphered.length;
        }

        return (new String(ciphered)).intern();
    }
}
