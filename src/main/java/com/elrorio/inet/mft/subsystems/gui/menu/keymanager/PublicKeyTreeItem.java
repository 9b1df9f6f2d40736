package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.gui.containers.ComponentTree;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

class PublicKeyTreeItem implements ComponentTree.Item {
    private static final String[] encodedStrings = new String[]{
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer(""))
    };
    private final JPanel panel;
    final KeyManagerPanel owner;

    PublicKeyTreeItem(KeyManagerPanel keyManagerPanel) {
        owner = keyManagerPanel;
        panel = new JPanel();
    }

    public String getName() {
        return encodedStrings[0];
    }

    public String getText() {
        return owner.resources.getString(encodedStrings[1]);
    }

    public Icon getIcon() {
        return KeyManagerPanel.icon;
    }

    public Icon getExpandedIcon() {
        return KeyManagerPanel.icon;
    }

    public JComponent asJComponent() {
        return panel;
    }

    // Decodes a string masked with a repeating five-value XOR key.
    private static String decodeString(char[] txt) {
        char key;

        for (char i = 0, n = (char) txt.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    key = 0x6e; break;
                case 1:
                    key = 0x44; break;
                case 2:
                    key = 0x43; break;
                case 3:
                    key = 0x39; break;
                default:
                    key = 0x24;
            }
            txt[i] ^= key;
        }
        return new String(txt).intern();
    }

    private static char[] toCharBuffer(String txt) {
        char[] chars = txt.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 0x24);
        return chars;
    }
}
