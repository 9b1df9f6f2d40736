package com.elrorio.util.gui.tools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ImageFileChooser$PreviewPanel extends JPanel implements PropertyChangeListener {

    private final JLabel viewLabel = new JLabel();
    private final static String panelKeys[] = {
        decodeString(decodeChars("")), decodeString(decodeChars(""))
    };

    public ImageFileChooser$PreviewPanel() {
        setLayout(new BorderLayout());
        setPreferredSize(new Dimension(200, 200));
        add(new JScrollPane(viewLabel), panelKeys[1]);
    }

    public void propertyChange(PropertyChangeEvent e) {
        String propName = e.getPropertyName();
        if(!panelKeys[0].equals(propName))
            return;
        if(null == e.getNewValue())
            return;
        String filename = e.getNewValue().toString();
        viewLabel.setIcon(new ImageIcon(filename));
    }
    private static char[] decodeChars(String encoded) {
        char chars[] = encoded.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x37;
        return chars;
    }

    private static String decodeString(char encoded[]) {
        int len = encoded.length;
        char ciphered[] = encoded;
        for(int i = 0; i < len; i++) {
            ciphered[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? '7' : '0' : 'L' : '\037' : 'L';
            len = ciphered.length;
        }

        return (new String(ciphered)).intern();
    }
}
