package com.elrorio.inet.mft.management.client.gui.certificates;

import com.elrorio.inet.mft.management.client.gui.ContentTab;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.GetIdRequest;
import com.elrorio.util.gui.tools.Identifiable;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TreeItem;

import javax.swing.Icon;
import javax.swing.ImageIcon;

final class IdentifiedTreeItem extends ContentTab implements TreeItem, Identifiable {

    private static final String nodeKey = decodeString(decodeChars(""));
    private static final String iconPathKey = decodeString(decodeChars(""));
    private static final String titleKey2 = decodeString(decodeChars(""));

    private static final Icon icon = new ImageIcon(IdentifiedTreeItem.class.getClassLoader().getResource(iconPathKey), "");

    private final String itemId = new GetIdRequest(this.context).fire().getId().toString();

    public IdentifiedTreeItem(EventContext context) {
        super(context, nodeKey);
        this.addContentLabel(nodeKey, new StringResource(this.context, titleKey2).toString());
        this.finish();
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return icon;
    }

    public String getId() {
        return itemId;
    }

    // Masks a single-character input before it is decoded.
    private static char[] decodeChars (String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ '(');
        return chars;
    }

    // Reverses the rotating XOR mask applied to the string constants.
    private static String decodeString (char[] chars) {
        char[] result = chars;
        for (int i = 0, length = chars.length, key; i < length; i++) {
            switch (i % 5) {
                case 0: key = 'U'; break;
                case 1: key = 'I'; break;
                case 2: key = 'M'; break;
                case 3: key = '?'; break;
                default: key = '(';
            }
            result[i] = (char) (chars[i] ^ key);
        }
        return new String(result).intern();
    }
    
}
