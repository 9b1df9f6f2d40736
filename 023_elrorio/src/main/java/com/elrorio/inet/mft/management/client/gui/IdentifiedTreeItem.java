package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.GetIdRequest;
import com.elrorio.util.gui.tools.Identifiable;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TreeItem;

import javax.swing.Icon;
import javax.swing.ImageIcon;

final class IdentifiedTreeItem extends TabbedFormPanel
        implements TreeItem, Identifiable {

    public IdentifiedTreeItem(EventContext context) {
        super(context, nodeKey);
        addLabel(nodeKey, (new StringResource(this.context, labelKey)).toString());
        finishLayout();
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    private final String id = (new GetIdRequest(context)).fire().getId().
            toString();
    private static final String nodeKey;
    private static final String labelKey;
    private static final Icon icon = new ImageIcon(IdentifiedTreeItem.class.
            getResource(xorDecode(toCharArray(""))), "");
    static {
        String nodeKeyValue = "";
        char[] chars = nodeKeyValue.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0]^'_');
        }
        nodeKeyValue = xorDecode(chars);

        String labelKeyValue = "";
        chars = labelKeyValue.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0]^'_');
        }
        labelKeyValue = xorDecode(chars);

        nodeKey = nodeKeyValue;
        labelKey = labelKeyValue;
    }

    private static char[] toCharArray(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0]^'_');
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        int key, n = chars.length;
        for (int i=0; i < n; i++) {
            switch (i%5) {
                case 0: {key = 87; break;}
                case 1: {key = 9; break;}
                case 2: {key = 37; break;}
                case 3: {key = 81; break;}
                default: {key = 95; break;}
            }
            chars[i] = (char) (chars[i]^key);
        }
        return new String(chars).intern();
    }

}
