package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor$BadPasswordException;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor$PasswordRepeatedException;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.UITools;

import java.awt.Component;
import java.awt.Font;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class PasswordServiceItem extends NamedTreeItem implements AccountEventHandler {

    private static final Icon icon = new ImageIcon(PasswordServiceItem.class.getResource(xorDecode(toXorChars(""))), "");
    private PasswordServiceDescriptor descriptor;
    private final PasswordServicePanel servicePanel;
    private final Action leftAction;
    private final Action rightAction;

    public static int instanceCount;

    private static final String[] decodedStrings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    public PasswordServiceItem(EventContext eventContext, DomainDescriptor containerDescriptor) {
        super(eventContext, containerDescriptor.getName());
        descriptor = (PasswordServiceDescriptor) findPasswordDescriptor(containerDescriptor);
        servicePanel = new PasswordServicePanel(context, descriptor);
        leftAction = new SynchronizeAccountsAction(context, this);
        rightAction = new RefreshAccountsAction2(context, this);
        tabs.addTab(servicePanel.toString(), servicePanel);
        add(createButtonsPanel(), decodedStrings[1]);
        context.bind(AccountEvent.class, this);
    }

    @Override
    public void destroy() {
        context.unbind(AccountEvent.class, this);
    }

    public void validatePassword(AccountEvent event) {
        if (!event.getAccountName().equals(name)) {
            return;
        }

        try {
            descriptor.assertLengthValid(event.getPassword());
            descriptor.assertUppercaseIncluded(event.getPassword());
            descriptor.assertLowercaseIncluded(event.getPassword());
            descriptor.assertNumericIncluded(event.getPassword());
            descriptor.assertNonAlphaNumericIncluded(event.getPassword());
            if (event.isRemembered()) {
                descriptor.assertNotRepeated(event.getPassword(), event.getAccount());
            }
        } catch (PasswordServiceDescriptor$BadPasswordException ex) {
            event.setFailure(new WeakPasswordFailure(descriptor.getMinPasswordLength(),
                    descriptor.isUppercaseRequired(), descriptor.isLowercaseRequired(),
                    descriptor.isNumericRequired(), descriptor.isNonAlphaNumericRequired()));
        } catch (PasswordServiceDescriptor$PasswordRepeatedException ex) {
            event.setFailure(new RepeatedPasswordFailure(descriptor.getEqualPasswordsHistoryLength().intValue()));
        }
    }

    public ServiceDescriptor getServiceDescriptor() {
        return servicePanel.getDescriptor();
    }

    public void commit() {
        descriptor = (PasswordServiceDescriptor) servicePanel.getDescriptor();
    }

    public void revert() {
        servicePanel.setDescriptor(descriptor);
    }

    public void showMenu(Component component, int x, int y) {
        JPopupMenu menu = new JPopupMenu();

        JMenuItem synchronizeAccountsItem = new JMenuItem(leftAction);
        synchronizeAccountsItem.setFont(synchronizeAccountsItem.getFont().deriveFont(Font.PLAIN));
        menu.add(synchronizeAccountsItem);

        JMenuItem refreshAccountsItem = new JMenuItem(rightAction);
        refreshAccountsItem.setFont(refreshAccountsItem.getFont().deriveFont(Font.PLAIN));
        menu.add(refreshAccountsItem);

        menu.show(component, x, y);
    }


    public String getText() {
        return toString();
    }


    public Icon getIcon() {
        return icon;
    }


    @Override
    public String toString() {
        return decodedStrings[0];
    }

    private ServiceDescriptor findPasswordDescriptor(DomainDescriptor containerDescriptor) {
        ServiceDescriptor descriptor = containerDescriptor.findServiceDescriptor(PasswordServiceDescriptor.class);
        return descriptor != null ? descriptor : new PasswordServiceDescriptor();
    }

    private JPanel createButtonsPanel() {
        JButton synchronizeAccountsButton = new JButton(leftAction);
        JButton refreshAccountsButton = new JButton(rightAction);
        JPanel panel = UITools.createButtonsPanel(new JButton[]{synchronizeAccountsButton, refreshAccountsButton}, 2);
        panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return panel;
    }

    // Prepares an encoded string for the XOR key below
    private static char[] toXorChars(String input) {
        char[] arr = input.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 111;
        }
        return arr;
    }

    private static String xorDecode(char[] arr) {
        int l = arr.length;
        for (int i = 0; i < l; i++) {
            arr[i] = (char) (arr[i] ^ keyOf(i));
        }
        return new String(arr).intern();
    }

    private static int keyOf(int idx) {
        switch (idx % 5) {
            case 0:
                return 72;
            case 1:
                return 45;
            case 2:
                return 28;
            case 3:
                return 112;
            default:
                return 111;
        }
    }
}
