package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.mft.management.client.gui.common.NamedTabPanel;
import com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.util.event.EventContext;

import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public final class DomainAccountsPanel extends NamedTabPanel {
    public DomainAccountsPanel(EventContext context, DomainDescriptor descriptor) {
        super(context, descriptor.getName());

        AccountTemplateTableModel templateModel = buildTemplates(descriptor);

        accountsTab = new AccountsTab(context, descriptor.getName(), templateModel);
        templatesTab = new TemplatesTab(context, descriptor.getName(), templateModel);

        tabs.addTab(accountsTab.toString(), accountsTab);
        tabs.addTab(templatesTab.toString(), templatesTab);
    }

    public void showMenu(Component c, int x, int y) {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem i;
        i = new JMenuItem(accountsTab.getAddAction());
        i.setFont(i.getFont().deriveFont(Font.PLAIN));
        menu.add(i);
        menu.addSeparator();
        i = new JMenuItem(accountsTab.getCopyAction());
        i.setFont(i.getFont().deriveFont(Font.PLAIN));
        menu.add(i);
        menu.show(c, x, y);
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return label;
    }

    @Override
    public void destroy() {
        accountsTab.unbindContext();
        super.destroy();
    }

    private AccountTemplateTableModel buildTemplates(DomainDescriptor descriptor) {
        AccountTemplateTableModel model = new AccountTemplateTableModel(context);

        AccountTemplateServiceDescriptor d = (AccountTemplateServiceDescriptor) descriptor
                .findServiceDescriptor(AccountTemplateServiceDescriptor.class);

        if (d == null) {
            d = new AccountTemplateServiceDescriptor();
        }

        model.setTemplates(d.getTemplates());

        return model;
    }

    private final AccountsTab accountsTab;
    private final TemplatesTab templatesTab;

    private static final Icon icon =
            new ImageIcon(DomainAccountsPanel.class.getResource(xorDecode(toXorChars(""))), "");

    private static final String label = xorDecode(toXorChars(""));

    private static char[] toXorChars(String source) {
        char[] resultChars = source.toCharArray();
        if (resultChars.length < 2) {
            resultChars[0] ^= 98;
        }
        return resultChars;
    }

    private static String xorDecode(char[] input) {
        char[] result = input;
        int l = result.length;
        for (int i = 0; i < l; ++i) {
            switch (i % 5) {
                case 0:
                    result[i] ^= 19;
                    break;
                case 1:
                    result[i] ^= 117;
                    break;
                case 2:
                    result[i] ^= 13;
                    break;
                case 3:
                    result[i] ^= 29;
                    break;
                default:
                    result[i] ^= 98;
                    break;
            }
        }
        return new String(result).intern();
    }
}
