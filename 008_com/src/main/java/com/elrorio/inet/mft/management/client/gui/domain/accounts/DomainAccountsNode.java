package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.mft.management.client.gui.common.AbstractTabPanel;
import com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.util.event.EventContext;

import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public final class DomainAccountsNode extends AbstractTabPanel {

    private static final Icon icon = new ImageIcon(
        DomainAccountsNode.class.getResource(decodeString(toXorChars(""))), "");
    private final AccountsPanel accountsPanel;
    private final AccountTemplatesPanel templatesPanel;
    private static final String displayName = decodeString(toXorChars(""));

    public DomainAccountsNode(EventContext context, DomainDescriptor descriptor) {
        super(context, descriptor.getName());
        AccountTemplateTableModel templates = loadTemplates(descriptor);
        accountsPanel = new AccountsPanel(context, descriptor.getName(), templates);
        templatesPanel = new AccountTemplatesPanel(context, descriptor.getName(), templates);
        tabbedPane.addTab(accountsPanel.toString(), accountsPanel);
        tabbedPane.addTab(templatesPanel.toString(), templatesPanel);
    }

    public void showMenu(Component c, int x, int y) {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem menuItem = new JMenuItem(accountsPanel.getAddAction());
        menuItem.setFont(menuItem.getFont().deriveFont(Font.PLAIN));
        menu.add(menuItem);
        menu.addSeparator();
        menuItem = new JMenuItem(accountsPanel.getCopyAction());
        menuItem.setFont(menuItem.getFont().deriveFont(Font.PLAIN));
        menu.add(menuItem);
        menu.show(c, x, y);
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return icon;
    }

    public String toString() {
        return displayName;
    }

    public void destroy() {
        accountsPanel.unbindRequestHandlers();
        super.destroy();
    }

    private AccountTemplateTableModel loadTemplates(DomainDescriptor descriptor) {
        AccountTemplateTableModel model = new AccountTemplateTableModel(context);
        AccountTemplateServiceDescriptor serviceDescriptor = (AccountTemplateServiceDescriptor) descriptor.findServiceDescriptor(AccountTemplateServiceDescriptor.class);
        if (serviceDescriptor==null) {
            serviceDescriptor = new AccountTemplateServiceDescriptor();
        }
        model.setTemplates(serviceDescriptor.getTemplates());
        return model;
    }

    private static char[] toXorChars(String s)
    {

        char [] chars = s.toCharArray();

        if (chars.length < 2)
        {
            chars[0] ^= 60;
        }

        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decodeString(char[] chars)
    {

        int i = 0;

        for (int length = chars.length; length > i; ++i)
        {
            chars[i] ^= i % 5 == 0 ? 83 : i % 5 == 1 ? 41 : i % 5 == 2 ? 58 : i % 5 == 3 ? 103 : 60;
        }

        return new String(chars).intern();
    }

}
