package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.util.event.EventContext;

import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public final class DomainTreeNode extends DescriptorTab {
    
    private static final String label = decodeString(decodeChars(""));
    private static final Icon icon =
        new ImageIcon(
            DomainTreeNode.class.getResource(decodeString(decodeChars(""))),
            "");
    private final ServiceTablePanel leftPanel;
    private final ResourceListTab rightPanel;
    
    public DomainTreeNode(EventContext context, DomainDescriptor domain) {
        super(context, domain.getName());
        final AccountTemplateModel templates = buildTemplates(domain);
        leftPanel = new ServiceTablePanel(context, domain.getName(), templates);
        rightPanel = new ResourceListTab(context, domain.getName(), templates);
        tabs.addTab(leftPanel.toString(), leftPanel);
        tabs.addTab(rightPanel.toString(), rightPanel);
    }
    
    public void showMenu(Component parent, int x, int y) {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem refreshStoppedItem = new JMenuItem(leftPanel.getRefreshStoppedText());
        refreshStoppedItem.setFont(refreshStoppedItem.getFont().deriveFont(Font.PLAIN));
        menu.add(refreshStoppedItem);
        menu.addSeparator();
        JMenuItem clearStoppedItem = new JMenuItem(leftPanel.getClearStoppedText());
        clearStoppedItem.setFont(clearStoppedItem.getFont().deriveFont(Font.PLAIN));
        menu.add(clearStoppedItem);
        menu.show(parent, x, y);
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
        leftPanel.release();
        super.destroy();
    }
    
    private AccountTemplateModel buildTemplates(DomainDescriptor domain) {
        AccountTemplateModel templates = new AccountTemplateModel(context);
        AccountTemplateServiceDescriptor descriptor =
            (AccountTemplateServiceDescriptor) domain
                .findServiceDescriptor(AccountTemplateServiceDescriptor.class);
        if (descriptor == null) {
            descriptor = new AccountTemplateServiceDescriptor();
        }
        templates.setTemplates(descriptor.getTemplates());
        return templates;
    }
    
    // First XOR pass, applied only to single-character constants.
    private static char[] decodeChars(String keyString) {
        char[] key = keyString.toCharArray();
        if (key.length < 2) {
           key[0] = (char) (key[0] ^ 7);
        }
        return key;
    }
    
    // XOR-decodes the characters with a five-character key and interns the result.
    private static String decodeString(char[] val) {
        for (int i = 0, l = val.length; i < l; i++) {
            final char xKeyChar;
            switch (i % 5) {
                case 0: xKeyChar = 'U'; break;
                case 1: xKeyChar = 'd'; break;
                case 2: xKeyChar = 'o'; break;
                case 3: xKeyChar = 'b'; break;
                default: xKeyChar = '\007'; break;
            }
            val[i] =(char) (val[i] ^ xKeyChar);
        }
        return new String(val).intern();
    }
}
