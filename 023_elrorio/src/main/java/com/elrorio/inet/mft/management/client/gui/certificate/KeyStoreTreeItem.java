package com.elrorio.inet.mft.management.client.gui.certificate;

import com.elrorio.inet.mft.management.client.gui.TabbedFormPanel;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.GetIdRequest;
import com.elrorio.util.gui.tools.Identifiable;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TreeItem;

import javax.swing.Icon;
import javax.swing.ImageIcon;

final class KeyStoreTreeItem extends TabbedFormPanel implements TreeItem, Identifiable {
    private static final String labelText;
    private static final String iconPath;
    private static final Icon icon;
    private final String id = (new GetIdRequest(this.context)).fire().getId().toString();
    private static final String panelName = decodeXor(toXorChars(""));

    static {
        iconPath = decodeXor(toXorChars(""));
        labelText = decodeXor(toXorChars(""));
        icon = new ImageIcon(KeyStoreTreeItem.class.getClassLoader().getResource(iconPath), "");
    }

    public KeyStoreTreeItem(EventContext context) {
        super(context, panelName);
        this.addLabel(panelName, (new StringResource(this.context, labelText)).toString());
        this.finishLayout();
    }

    public String getText() {
        return this.toString();
    }

    public Icon getIcon() {
        return icon;
    }

    public String getId() {
        return this.id;
    }

    // Single-character constants get an extra XOR before decoding.
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 113);
        }

        return chars;
    }

    // Decodes a string constant with a repeating five-value XOR key.
    private static String decodeXor(char[] encoded) {
        char[] result = encoded;
        int count = encoded.length;
        int i = 0;

        while (true) {
            if (count <= i) {
                return (new String(result)).intern();
            }

            char c = result[i];
            int key;
            switch (i % 5) {
                case 0 -> key = 27;
                case 1 -> key = 93;
                case 2 -> key = 24;
                case 3 -> key = 51;
                default -> key = 113;
            }

            result[i] = (char) (c ^ key);
            count = count;
            ++i;
        }
    }
}
