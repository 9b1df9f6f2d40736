package com.elrorio.inet.mft.management.client.gui.config;

import com.elrorio.inet.mft.management.client.gui.TabbedContextPanel;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TreeItem;

import javax.swing.Icon;
import javax.swing.ImageIcon;

class StringListTreeItem extends TabbedContextPanel implements TreeItem {

    private static final Icon icon = new ImageIcon(ServerInfoTab.class.getResource(decodeText(toXorKey(""))), "");
    private final ListEditorPanel list;

    private static final String[] strings = {decodeText(toXorKey("")), decodeText(toXorKey(""))};

    public StringListTreeItem(EventContext context, String[] items) {
        super(context);
        list = new ListEditorPanel(this.context, items);
        addPanel();
    }

    public String[] getItems() {
        return list.getValues();
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return icon;
    }

    public String getLabel() {
        return new StringResource(context, strings[0]).toString();
    }

    @Override
    public String toString() {
        return new StringResource(context, strings[1]).toString();
    }

    private void addPanel() {
        tabs.addTab(list.toString(), list);
    }

    private static char[] toXorKey(String data) {
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 58;
        }
        return chars;
    }

    private static String decodeText(char[] chars) {
        for (int i = 0, length = chars.length; i<length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 58;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
