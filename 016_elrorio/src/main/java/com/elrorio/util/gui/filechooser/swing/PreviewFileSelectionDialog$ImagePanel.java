package com.elrorio.util.gui.filechooser.swing;

import com.elrorio.inet.Message;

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
    private final static String viewConstraint = _encode(_decode(""));

    public PreviewFileSelectionDialog$ImagePanel() {

        boolean THIS = PreviewFileSelectionDialog.previewStateFlag;
        panel = new JPanel();
        viewLabel = new JLabel();
        init();
        if (THIS) {
            Message.enabled = !Message.enabled;
        }
    }

    // contract methods

    public JComponent asJComponent() {
        return panel;
    }

    public void setFile( String file) {
        viewLabel.setIcon(new ImageIcon(file));
    }

    // private methods

    private void init() {
        panel.setLayout(new BorderLayout());
        panel.setPreferredSize(new Dimension(200, 200));
        panel.add(new JScrollPane(viewLabel), viewConstraint);
    }

    private static char[] _decode(final String str) {
        final char[] strChars = str.toCharArray();
        if (strChars.length < 2) {
            strChars[0] ^= 0x71;
        }
        return strChars;
    }

    private static String _encode(final char[] strChars) {
        for (int index = 0; index < strChars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 26;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 113;
                    break;
            }
            strChars[index] = (char) (strChars[index] ^ key);
        }
        return new String(strChars).intern();
    }
}
