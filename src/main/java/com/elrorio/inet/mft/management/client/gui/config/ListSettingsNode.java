package com.elrorio.inet.mft.management.client.gui.config;

import com.elrorio.inet.mft.management.client.gui.TabbedContentPanel;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.TreeItem;

import javax.swing.Icon;
import javax.swing.ImageIcon;

class ListSettingsNode extends TabbedContentPanel implements TreeItem {

    private static final Icon icon = new ImageIcon(ClientSettingsNode.class.getResource(xorDecode(toXorChars(""))), "");
    private final StringTablePanel list;

    public ListSettingsNode(EventContext context, String[] items) {
        super(context);
        list = new StringTablePanel(this.context, items);
        addListTab();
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

    public String getDescription() {
        return new StringResource(context, strings[1]).toString();
    }

    public String toString() {
        return new StringResource(context, strings[0]).toString();
    }

    private void addListTab() {
        tabs.addTab(list.toString(), list);
    }

    private static final String[] strings = {

            xorDecode(toXorChars("")),

            xorDecode(toXorChars("")),
    };

    private static char[] toXorChars(String binary){
        char[]data = binary.toCharArray();
        if(data.length<2){
            data[0] ^= 0x39;
        }
        return data;
    }

    private static String xorDecode(char[]data) {
        for (int i=0,l=data.length;l>i;i++) {
            char value = 0;
            switch (i%5){
                case 0 : value = 0x5C; break;
                case 1 : value = 0x4F; break;
                case 2 : value = 0x54; break;
                case 3 : value = 0x14; break;
                default: value = 0x39; break;
            }
            data[i] = (char)(data[i]^value);
        }
        return new String(data).intern();
    }
}
