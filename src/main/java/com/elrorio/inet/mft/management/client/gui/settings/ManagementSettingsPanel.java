package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.inet.filetransfer.ManagementAccessServiceConfiguration;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ComponentTree;
import com.elrorio.util.gui.tools.StringResource;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public class ManagementSettingsPanel implements ComponentTree.Item {

    private static final Icon icon = new ImageIcon(ManagementSettingsPanel.class.getResource(decodeString(decodeChars(""))), "");
    private static final String[] strings = new String[]{
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };
    private final EventContext context;
    private final JTabbedPane tabs;
    private final ManagerConnectionPanel managerPanel;
    private final ManagementAccessPanel accessPanel;

    public ManagementSettingsPanel(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        tabs = new JTabbedPane();
        managerPanel = new ManagerConnectionPanel(context);
        accessPanel = new ManagementAccessPanel(context);
        buildTabs();
    }

    public ManagerConfiguration getManagerConfiguration() {
        return managerPanel.getConfiguration();
    }

    public void setManagerConfiguration(ManagerConfiguration managerConfiguration) {
        managerPanel.setConfiguration(managerConfiguration);
    }

    public ManagementAccessServiceConfiguration getAccessConfiguration() {
        return accessPanel.getConfiguration();
    }

    public void setAccessConfiguration(ManagementAccessServiceConfiguration configuration) {
        accessPanel.setConfiguration(configuration);
    }

    public boolean isValid() {
        return managerPanel.isCorrect();
    }

    public String getText() {
        return this.toString();
    }

    public Icon getIcon() {
        return icon;
    }

    public String getName() {
        return this.toString();
    }

    public Icon getExpandedIcon() {
        return icon;
    }

    public JComponent asJComponent() {
        return tabs;
    }

    public String getTitle() {
        return new StringResource(context, strings[0]).toString();
    }

    public String toString() {
        return new StringResource(context, strings[1]).toString();
    }

    private void buildTabs() {
        tabs.addTab(managerPanel.toString(), managerPanel);
        tabs.addTab(accessPanel.toString(), accessPanel);
    }

    // Reverses the XOR obfuscation of the string literals
    private static String decodeString(char[] chars) {
        char c;
        char[] cArray = chars;
        int n = cArray.length;
        int n2 = 0;
        while (n > n2) {
            c = cArray[n2];
            char key;
            switch (n2 % 5) {
                case 0: {
                    key = '\u007f';
                    break;
                }
                case 1: {
                    key = '2';
                    break;
                }
                case 2: {
                    key = 'X';
                    break;
                }
                case 3: {
                    key = 'w';
                    break;
                }
                default: {
                    key = '\u0018';
                }
            }
            cArray[n2] = (char)(c ^ key);
            ++n2;
        }
        return new String(cArray).intern();
    }

    private static char[] decodeChars(String string) {
        char[] charArray = string.toCharArray();
        if (charArray.length < 2) {
            int n = 0;
            charArray[n] = (char)(charArray[n] ^ 24);
        }
        return charArray;
    }
}
