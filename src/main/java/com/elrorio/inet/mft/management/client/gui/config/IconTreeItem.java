package com.elrorio.inet.mft.management.client.gui.config;

import com.elrorio.inet.mft.management.client.gui.TabbedStandardPanel;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.TreeItem;

import javax.swing.Icon;
import javax.swing.ImageIcon;

final class IconTreeItem extends TabbedStandardPanel implements TreeItem {

    private static final Icon icon = new ImageIcon(IconTreeItem.class.getResource(decodeText(toXorKey(""))), "");
    private static final String label = decodeText(toXorKey(""));

    public IconTreeItem(EventContext context) {
        super(context, label);
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return icon;
    }

    private static char[] toXorKey(String data) {
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 87;
        }
        return chars;
    }

    private static String decodeText(char[] chars) {
        for (int i = 0, length = chars.length; i<length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
