package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.GetIdRequest;
import com.elrorio.util.gui.tools.Identifiable;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TreeItem;

import javax.swing.Icon;
import javax.swing.ImageIcon;

final class IdentifiedTreeItem extends TabbedStandardPanel
        implements TreeItem, Identifiable {

        private final String itemId;

    private final static Icon icon;
    private final static String label, title2 = decodeText(toXorKey(""));

    static {
        label = decodeText(toXorKey(""));
        icon = new ImageIcon(
            IdentifiedTreeItem.class.getResource(decodeText(toXorKey(""))), "");
    }

    public IdentifiedTreeItem(EventContext context) {
        super(context, label);

                itemId = new GetIdRequest(super.context).fire().getId().toString();

                addInfoLabel(label,
                    new StringResource(super.context, title2).toString());

        finishPanel();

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

        
    private static char[] toXorKey(String text) {
        char[] arr = text.toCharArray();
        if (arr.length < 2)
            arr[0] = (char) (arr[0] ^ 0x03);

        return arr;
    }

    private static String decodeText(char[] arr) {
        int len = arr.length;
        for (int i = 0; i < len; i++) {
            arr[i] = (char) (arr[i] ^ getKey(i % 5));
        }
        return new String(arr).intern();
    }

    private static int getKey(int offset) {
        switch (offset) {
            case (0):
                return 0x72;
            case (1):
                return 0x1c;
            case (2):
                return 0x26;
            case (3):
                return 0x3f;
            default:
                return 0x03;
        }
    }

}
