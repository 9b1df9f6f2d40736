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

    private final JLabel viewLabel;
    private static final String[] strings = new String[]{
        xorDecode(scrambleChars("")),
        xorDecode(scrambleChars("")),
    };

    public ImageFileChooser$PreviewPanel() {
        viewLabel = new JLabel();
        setLayout(new BorderLayout());
        setPreferredSize(new Dimension(200, 200));
        add(new JScrollPane(viewLabel), strings[0]);
    }

    public void propertyChange(PropertyChangeEvent e) {
        String property = e.getPropertyName();
        if (!strings[1].equals(property)) return;
        if (e.getNewValue() == null) return;
        String path = e.getNewValue().toString();
        viewLabel.setIcon(new ImageIcon(path));
    }

    private static char[] scrambleChars(String str) {
        char[] cstr = str.toCharArray();
        if (cstr.length < 2) cstr[0] ^= 70;
        return cstr;
    }

    // Undoes the XOR scrambling of a string constant.
    private static String xorDecode(char[] cstr) {
        int len = cstr.length;
        for (int i = 0; i < len; i++) {
            int flag;

            switch (i % 5) {
                case 0:
                    flag = 101;
                    break;
                case 1:
                    flag = 83;
                    break;
                case 2:
                    flag = 88;
                    break;
                case 3:
                    flag = 8;
                    break;
                default:
                    flag = 70;
                    break;
            }

            cstr[i] ^= flag;
        }

        return new String(cstr).intern();
    }
}
