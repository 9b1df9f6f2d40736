package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.inet.transfer.EmailServiceDescriptor;
import com.elrorio.inet.mft.subsystems.VariableNames;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ComponentTree;
import com.elrorio.util.gui.tools.StringResource;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public class EmailServiceSettingsPanel implements ComponentTree.Item {

    private static final Icon tabIcon;
    private final EventContext eventContext;
    private final JTabbedPane tabbedPane;
    private final EmailServicePanel configPanel;
    private final VariableSettingsPanel propertiesPanel;
    private static final String[] resourceKeys = {decodeString(decodeChars("")), decodeString(decodeChars(""))};

    static {
        tabIcon = new ImageIcon(ManagerSettingsPanel2.class.getResource(decodeString(decodeChars(""))), "");
    }

    public EmailServiceSettingsPanel(EventContext eventcontext) {
        Assert.notNull(eventcontext);
        eventContext = eventcontext;
        tabbedPane = new JTabbedPane();
        configPanel = new EmailServicePanel(eventContext);
        propertiesPanel = new VariableSettingsPanel(eventContext, VariableNames.EMAIL_SERVICE);
        addTabs();
    }

    public void loadDescriptor(EmailServiceDescriptor emailservicedescriptor) {
        configPanel.setConfiguration(emailservicedescriptor.getConfiguration());
        propertiesPanel.setProperties(emailservicedescriptor.getProperties());
    }

    public EmailServiceDescriptor buildDescriptor() {
        return new EmailServiceDescriptor(configPanel.getConfiguration(), propertiesPanel.getProperties());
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
        return configPanel.validateInput();
    }

    @Override
    public String toString() {
        return (new StringResource(eventContext, resourceKeys[0])).toString();
    }

    private void addTabs() {
        tabbedPane.addTab(configPanel.toString(), configPanel);
        tabbedPane.addTab(propertiesPanel.toString(), propertiesPanel);
    }

    private static char[] decodeChars(String s) {
        char chars[] = s.toCharArray();
        // short strings get one more XOR with the last key
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x19);
        }
        return chars;
    }

    private static String decodeString(char chars[]) {
        for (int i = 0; chars.length > i; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 0x3d);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 0x37);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 0xa);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 0x44);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 0x19);
                    break;
            }
        }
        
        return (new String(chars)).intern();
    }

}
