package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.inet.mft.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ComponentTree;
import com.elrorio.util.gui.tools.StringResource;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public class ManagementTab implements ComponentTree.Item {

    private final static Icon icon = new ImageIcon(ManagementTab.class.getResource(decodeXorChars(toXorChars(""))), "");

    private final EventContext context;

    private final JTabbedPane tabbedPane;
    private final ManagerSettingsPanel managerPanel;
    private final ManagementAccessSettingsPanel accessPanel;

    public ManagementTab(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        this.tabbedPane = new JTabbedPane();
        this.managerPanel = new ManagerSettingsPanel(this.context);
        this.accessPanel = new ManagementAccessSettingsPanel(this.context);
        addTabs();
    }

    public ManagerConfiguration getManagerConfiguration() {
        return managerPanel.getConfiguration();
    }

    public void setManagerConfiguration(ManagerConfiguration value) {
        managerPanel.setConfiguration(value);
    }

    public ManagementAccessServiceConfiguration getAccessConfiguration() {
        return accessPanel.getConfiguration();
    }

    public void setAccessConfiguration(ManagementAccessServiceConfiguration value) {
        accessPanel.setConfiguration(value);
    }

    public boolean isCorrect() {
        return managerPanel.isCorrect();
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
        return new StringResource(context, labelKeys[1]).toString();
    }

    @Override
    public String toString() {
        return new StringResource(context, labelKeys[0]).toString();
    }

    private void addTabs() {
        tabbedPane.addTab(managerPanel.toString(), managerPanel);
        tabbedPane.addTab(accessPanel.toString(), accessPanel);
    }

    private final static String[] labelKeys = {decodeXorChars(toXorChars("")), decodeXorChars(toXorChars(""))};

    // Prepares an encoded key for decoding; single characters get an extra XOR.
    private static char[] toXorChars(String a) {
        char[] chars = a.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 127);
        }
        return chars;
    }

    // Decodes the characters with a repeating five-value XOR key.
    private static String decodeXorChars(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            char c = chars[i];
            char a;
            switch (i % 5) {
            case 0:
                a = 'P';
                break;
            case 1:
                a = 'X';
                break;
            case 2:
                a = '\f';
                break;
            case 3:
                a = 'F';
                break;
            default:
                a = 127;
            }
            chars[i] = (char) (c ^ a);
        }
        return new String(chars).intern();
    }

}
