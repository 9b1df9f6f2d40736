package com.elrorio.inet.mft.management.client.gui.config;

import com.elrorio.inet.mft.management.client.gui.common.TabbedPanel;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TreeItem;

import javax.swing.Icon;
import javax.swing.ImageIcon;

class StringListTreeItem extends TabbedPanel implements TreeItem {

    private static final Icon icon;

    static {
        icon = new ImageIcon(ClientItem.class.getResource(xorDecode(toXorChars(""))), "");
    }

    private static final String[] resourceKeys = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    private final StringListPanel list;

    public StringListTreeItem(EventContext context, String[] items) {
        super(context);
        list = new StringListPanel(this.context, items);
        addTab();
    }

    public String[] getItems() {
        return list.getItems();
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return icon;
    }

    public String getTabName() {
        return new StringResource(context, resourceKeys[1]).toString();
    }

    @Override
    public String toString() {
        return new StringResource(context, resourceKeys[0]).toString();
    }

    private void addTab() {
        tabbedPane.addTab(list.toString(), list);
    }

    // Reverses the XOR encoding of the embedded resource keys.
    private static String xorDecode(final char[] chars) {
        for (int i = 0, charsLength = chars.length, l = charsLength; i < l; ++i)
            chars[i] = (char) (chars[i] ^ ((i % 5 == 0) ? '9' : ((i % 5 == 1) ? 'z' : ((i % 5 == 2) ? 'Z' : ((i % 5 == 3) ? '\u0004' : '~')))));
        return new String(chars).intern();
    }

    private static char[] toXorChars(final String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= '~';
        return chars;
    }
}
