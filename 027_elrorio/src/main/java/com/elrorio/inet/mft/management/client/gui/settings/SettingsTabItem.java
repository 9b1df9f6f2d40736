package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ComponentTree;
import com.elrorio.util.gui.tools.StringResource;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public class SettingsTabItem implements ComponentTree.Item {

    private static final Icon icon;


    private final EventContext context;
    private final JTabbedPane tabbedPane;
    private final SettingsPanel panel;

    public SettingsTabItem(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        tabbedPane = new JTabbedPane();
        panel = new SettingsPanel(this.context);
        addTab();
    }

    private void addTab() {
        tabbedPane.addTab(panel.toString(), panel);
    }

    public void setAddresses(String[] addresses) {
        panel.setValues(addresses);
    }

    public String[] getAddresses() {
        return panel.getValues();
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return icon;
    }

    public String getName() {
        return toString();
    }

    public Icon getExpandedIcon() {
        return icon;
    }

    public JComponent asJComponent() {
        return tabbedPane;
    }

    public String getTitle() {
        return new StringResource(context, encodedStrings[0]).toString();
    }

    public String toString() {
        return new StringResource(context, encodedStrings[1]).toString();
    }

    // Obfuscated string constants, decoded at class initialization.
    private static final String[] encodedStrings = {
        decodeXor(decodeXor("")), decodeXor(decodeXor("")),
    };

    private static char[] decodeXor(String text) {
        char[] data = text.toCharArray();
        if (data.length < 2) data[0] ^= 0x50;
        return data;
    }

    private static String decodeXor(char[] data) {
        for (int i = 0, length = data.length; i < length; i++) {
            int mask;
            switch (i % 5) {
                case 0: mask = 90; break;
                case 1: mask = 95; break;
                case 2: mask = 35; break;
                case 3: mask = 62; break;
                default: mask = 80;
            }
            data[i] ^= mask;
        }
        return new String(data).intern();
    }
    static {
        icon = new ImageIcon(SettingsTabItem.class.getResource(decodeXor(decodeXor(""))), "");
    }
}
