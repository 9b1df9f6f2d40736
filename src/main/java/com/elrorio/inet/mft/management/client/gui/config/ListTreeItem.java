package com.elrorio.inet.mft.management.client.gui.config;

import com.elrorio.inet.mft.management.client.gui.TabbedFormPanel;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.TreeItem;

import javax.swing.Icon;
import javax.swing.ImageIcon;

final class ListTreeItem extends TabbedFormPanel implements TreeItem {

    private static final Icon icon;

    static {
        icon = new ImageIcon(ListTreeItem.class.getResource(xorDecode(toXorChars(""))), "");
    }

    private static final String resourceKey = xorDecode(toXorChars(""));

    public ListTreeItem(EventContext context) {
        super(context, ListTreeItem.resourceKey);
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return icon;
    }

    // Reverses the XOR encoding of the embedded resource keys.
    private static String xorDecode(final char[] chars) {
        for (int i = 0, charsLength = chars.length, l = charsLength; i < l; ++i)
            chars[i] = (char) (chars[i] ^ ((i % 5 == 0) ? 'x' : ((i % 5 == 1) ? '\u0011' : ((i % 5 == 2) ? '6' : ((i % 5 == 3) ? '^' : '[')))));
        return new String(chars).intern();
    }

    private static char[] toXorChars(final String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= '[';
        return chars;
    }

}
