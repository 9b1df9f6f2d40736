package com.elrorio.inet.mft.management.client.gui.settings;

import com.elrorio.inet.filetransfer.EmailServiceDescriptor;
import com.elrorio.inet.mft.subsystems.TextReplacements;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ComponentTree;
import com.elrorio.util.gui.tools.StringResource;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

public class EmailServicePanel implements ComponentTree.Item
{
    private static final Icon icon = new ImageIcon(
        ExecuteRequest.class.getResource(decryptString(decryptChars(""))), "");
    private final EventContext context;

    private final JTabbedPane tabbedPane;
    private final EmailSettingsPanel2 configurationPanel;
    private final VariablePropertiesPanel propertiesPanel;

    private static final String[] strings = {
        decryptString(decryptChars("")),
        decryptString(decryptChars(""))
    };

    public EmailServicePanel(EventContext context)
    {
        Assert.notNull(context);
        this.context = context;

        tabbedPane = new JTabbedPane();
        configurationPanel = new EmailSettingsPanel2(this.context);
        propertiesPanel = new VariablePropertiesPanel(
            this.context, TextReplacements.pathTokens);
        addTabs();
    }

    public void setDescriptor(EmailServiceDescriptor descriptor)
    {
        configurationPanel.setConfiguration(descriptor.getConfiguration());
        propertiesPanel.setProperties(descriptor.getProperties());
    }

    public EmailServiceDescriptor getDescriptor()
    {
        return new EmailServiceDescriptor(configurationPanel.getConfiguration(),
            propertiesPanel.getProperties());
    }

    public String getText()
    {
        return toString();
    }

    public Icon getIcon()
    {
        return icon;
    }

    public String getName()
    {
        return toString();
    }

    public Icon getExpandedIcon()
    {
        return icon;
    }

    public JComponent asJComponent()
    {
        return tabbedPane;
    }

    public String getTitle()
    {
        return new StringResource(context, strings[0]).toString();
    }

    public boolean isConfigurationValid()
    {
        return configurationPanel.isValidInput();
    }

    public String toString()
    {
        return new StringResource(context, strings[1]).toString();
    }

    private void addTabs()
    {
        tabbedPane.addTab(configurationPanel.toString(), configurationPanel);
        tabbedPane.addTab(propertiesPanel.toString(), propertiesPanel);
    }

    private static char[] decryptChars(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x3C);
        }
        return chars;
    }

    private static String decryptString(char[]chars)
    {
        for (int i = 0, L = chars.length; i < L; i++) {
            switch (i % 5) {
            case 0:
                chars[i] = (char) (chars[i] ^ 0x7B);
                break;
            case 1:
                chars[i] = (char) (chars[i] ^ 0x6E);
                break;
            case 2:
                chars[i] = (char) (chars[i] ^ 0x6F);
                break;
            case 3:
                chars[i] = (char) (chars[i] ^ 0x50);
                break;
            default:
                chars[i] = (char) (chars[i] ^ 0x3C);
            }
        }
        return (new String(chars)).intern();
    }
}
