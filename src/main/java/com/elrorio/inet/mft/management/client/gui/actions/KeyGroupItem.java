package com.elrorio.inet.mft.management.client.gui.actions;

import com.elrorio.inet.mft.management.client.gui.TabbedFormPanel;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.GetIdRequest;
import com.elrorio.util.gui.tools.Identifiable;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TreeItem;

import javax.swing.Icon;
import javax.swing.ImageIcon;

final class KeyGroupItem extends TabbedFormPanel implements TreeItem, Identifiable {

    private static final String resourceKey = decodeString(xorChars(""));
    private static final Icon nodeIcon = new ImageIcon(KeyGroupItem.class.getResource(decodeString(xorChars(""))), "");

    private final String itemId;

    public KeyGroupItem(EventContext context, String name, String iconPath) {
        super(context, name);
        itemId = new GetIdRequest(this.context).fire().getId().toString();
        addLabel(resourceKey, new StringResource(this.context, iconPath).toString());
        finishLayout();
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return nodeIcon;
    }

    public String getId() {
        return itemId;
    }

    // Decoding of the obfuscated string constants.
    private static char[] xorChars(String str) {
        char[] value = str.toCharArray();
        if (value.length < 2) {
            value[0] = (char) (value[0] ^ 126);
        }
        return value;
    }

    private static String decodeString(char[] value) {
        for (int i = 0, lim = value.length; i < lim; i++) {
            int index = i % 5;
            value[i] = (char) (((int) value[i]) ^ (index == 0 ? (int) (char) 50 : (index == 1 ? (int) (char) 19 : (index == 2 ? (int) (char) 122 : (index == 3 ? (int) (char) 52 : (int) (char) 126)))));
        }
        return new String(value).intern();
    }
}
