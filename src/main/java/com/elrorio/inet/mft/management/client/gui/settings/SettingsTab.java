package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ComponentTree;
import com.elrorio.util.gui.tools.StringResource;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public class SettingsTab implements ComponentTree.Item {

    private static final Icon TAB_ICON;

    private static final String[] STRINGS = new String[]{
            decode(toChars("")),
            decode(toChars(""))
    };

    static {
        TAB_ICON = new ImageIcon(SettingsTab.class.getResource(decode(toChars(""))), "");
    }

    private final EventContext context;
    private final JTabbedPane tabbedPane;
    private final StringListPanel listPanel;

    public SettingsTab(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        tabbedPane = new JTabbedPane();
        listPanel = new StringListPanel(this.context);
        addContentTab();
    }

    private void addContentTab() {
        tabbedPane.addTab(listPanel.toString(), listPanel);
    }

    public void setEntries(String[] entries) {
        listPanel.setItems(entries);
    }

    public String[] getEntries() {
        return listPanel.getItems();
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return TAB_ICON;
    }

    public String getName() {
        return toString();
    }

    public Icon getExpandedIcon() {
        return TAB_ICON;
    }

    public JComponent asJComponent() {
        return tabbedPane;
    }

    public String getTitle() {
        return new StringResource(context, STRINGS[0]).toString();
    }

    @Override
    public String toString() {
        return new StringResource(context, STRINGS[1]).toString();
    }

    // Masked resource strings are unmasked with a rotating XOR key.
    private static char[] toChars(String string) {
        char[] c = string.toCharArray();
        if (c.length < 2) c[0] = (char) (c[0] ^ 'G');
        return c;
    }

    private static String decode(char[] c) {
        for (int i = 0, l = c.length; i < l; i++)
            c[i] = (char) (c[i] ^ "MzU\u0019G".charAt(i % 5));
        return new String(c).intern();
    }

}
