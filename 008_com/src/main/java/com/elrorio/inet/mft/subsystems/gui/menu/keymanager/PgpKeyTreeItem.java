package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.gui.containers.ComponentTree;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

class PgpKeyTreeItem implements ComponentTree.Item {
    private static final String[] encodedStrings = new String[]{
            decodeString(toCharBuffer("")),
            decodeString(toCharBuffer(""))
    };
    final KeyExportHandler owner;
    private final JPanel panel;

    PgpKeyTreeItem(KeyExportHandler handler) {
        owner = handler;
        panel = new JPanel();
    }

    public String getName() {
        return encodedStrings[0];
    }

    public String getText() {
        return owner.resources.getString(encodedStrings[1]);
    }

    public Icon getIcon() {
        return KeyExportHandler.icon;
    }

    public Icon getExpandedIcon() {
        return KeyExportHandler.icon;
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
                    key = 0x36; break;
                case 1:
                    key = 0x18; break;
                case 2:
                    key = 0x23; break;
                case 3:
                    key = 0x73; break;
                default:
                    key = 0x6a;
            }
            txt[i] ^= key;
        }
        return new String(txt).intern();
    }

    private static char[] toCharBuffer(String txt) {
        char[] chars = txt.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 0x6a);
        return chars;
    }
}
