package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ComponentTree;
import com.elrorio.util.gui.tools.StringResource;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public class FailoverServiceSettingsPanel implements ComponentTree.Item {

    private static final Icon tabIcon;
    private final EventContext eventContext;
    private final Resources resourceBundle;
    private final JTabbedPane tabbedPane;
    private final FailoverServiceSettingsPanel2 failoverPanel;
    private static final String[] resourceKeys = {decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

    static {
        tabIcon = new ImageIcon(ManagerSettingsPanel2.class.getResource(decodeString(decodeChars(""))), "");
    }

    public FailoverServiceSettingsPanel(EventContext eventcontext) {
        Assert.notNull(eventcontext);
        eventContext = eventcontext;
        resourceBundle = new Resources(resourceKeys[0]);
        tabbedPane = new JTabbedPane();
        failoverPanel = new FailoverServiceSettingsPanel2(eventContext);
        addTabs();
    }

    private void addTabs() {
        tabbedPane.addTab(failoverPanel.toString(), failoverPanel);
        tabbedPane.addTab(resourceBundle.getString(resourceKeys[2]), failoverPanel.getSubstitutorPanel());
    }

    public void loadConfiguration(FailoverServiceConfiguration failoverserviceconfiguration) {
        failoverPanel.setConfiguration(failoverserviceconfiguration);
    }

    public FailoverServiceConfiguration buildConfiguration() {
        return failoverPanel.getConfiguration();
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

    public boolean isCorrect() {
        return failoverPanel.isApplicable();
    }

    @Override
    public String toString() {
        return (new StringResource(eventContext, resourceKeys[3])).toString();
    }

    private static char[] decodeChars(String s) {
        char chars[] = s.toCharArray();
        // short strings get one more XOR with the last key
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x63);
        }
        return chars;
    }

    private static String decodeString(char chars[]) {
        for (int i = 0; chars.length > i; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 0x2c);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 0x51);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 0x4d);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 0x3b);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 0x63);
                    break;
            }
        }
        
        return (new String(chars)).intern();
    }

}
