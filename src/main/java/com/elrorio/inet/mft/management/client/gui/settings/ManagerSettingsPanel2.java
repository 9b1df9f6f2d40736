package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.inet.mft.management.client.common.ThemeLocaleSettings;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ComponentTree;
import com.elrorio.util.gui.tools.StringResource;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public class ManagerSettingsPanel2 implements ComponentTree.Item {

    private static final Icon tabIcon;
    private final EventContext eventContext;
    private final JTabbedPane tabbedPane;
    private final AppearanceSettingsPanel clientManagerPanel;
    public static boolean skipInit;
    private static final String[] resourceKeys = {decodeString(decodeChars("")), decodeString(decodeChars(""))};

    static {
        tabIcon = new ImageIcon(ManagerSettingsPanel2.class.getResource(decodeString(decodeChars(""))), "");
    }

    public ManagerSettingsPanel2(EventContext eventcontext) {
        Assert.notNull(eventcontext);
        eventContext = eventcontext;
        tabbedPane = new JTabbedPane();
        clientManagerPanel = new AppearanceSettingsPanel(eventContext);
        addTabs();
    }

    private void addTabs() {
        tabbedPane.addTab(clientManagerPanel.toString(), clientManagerPanel);
    }

    public void setConfiguration(ThemeLocaleSettings themelocalesettings) {
        clientManagerPanel.setSettings(themelocalesettings);
    }

    public ThemeLocaleSettings getConfiguration() {
        return clientManagerPanel.getSettings();
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return tabIcon;
    }

    public String getName() {
        return toString();
    }

    public Icon getExpandedIcon() {
        return tabIcon;
    }

    public JComponent asJComponent() {
        return tabbedPane;
    }

    public String getTabName() {
        return (new StringResource(eventContext, resourceKeys[1])).toString();
    }

    @Override
    public String toString() {
        return (new StringResource(eventContext, resourceKeys[0])).toString();
    }

    private static char[] decodeChars(String s) {
        char chars[] = s.toCharArray();
        // short strings get one more XOR with the last key
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0xf);
        }
        return chars;
    }

    private static String decodeString(char chars[]) {
        for (int i = 0; chars.length > i; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 0x16);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 0x22);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 0x72);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 0x56);
                    break;

                case 4:
                    chars[i] = (char) (chars[i] ^ 0xf);
                    break;
            }
        }
        
        return (new String(chars)).intern();
    }

}
