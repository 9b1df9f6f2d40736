package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;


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

public class PasswordPanel extends DescriptorTab implements AuthenticationHandler {

    private static final Icon icon = new ImageIcon(
            PasswordPanel.class.getResource(applyMask(prepareKey(""))), ""
    );

    private PasswordServiceDescriptor descriptor;

    private final PasswordSettingsPanel settingsPanel;
    private final Action firstAction;
    private final Action secondAction;

    private static final String[] labels = {
            applyMask(prepareKey("")),
            applyMask(prepareKey(""))
    };
    public static boolean visibleFlag;

    public PasswordPanel(EventContext context, DomainDescriptor domainDescriptor) {
        super(context, domainDescriptor.getName());
        descriptor = (PasswordServiceDescriptor)findPasswordDescriptor(domainDescriptor);
        settingsPanel = new PasswordSettingsPanel(this.context, descriptor);
        firstAction = new RunTaskAction(this.context, this);
        secondAction = new RunTaskAction2(this.context, this);
        tabs.addTab(settingsPanel.toString(), settingsPanel);
        add(createButtonPanel(), labels[1]);
        this.context.bind(AuthenticationEvent.class, this);
    }

    @Override
    public void destroy() {
        context.unbind(AuthenticationEvent.class, this);
    }

    public void handle(AuthenticationEvent event) {
        if (!event.getName().equals(nameKey)) return;
        try {
            descriptor.assertLengthValid(event.getPassword());
            descriptor.assertUppercaseIncluded(event.getPassword());
            descriptor.assertLowercaseIncluded(event.getPassword());
            descriptor.assertNumericIncluded(event.getPassword());
            descriptor.assertNonAlphaNumericIncluded(event.getPassword());
            if (event.isRemember()) descriptor.assertNotRepeated(event.getPassword(), event.getAccount());

        } catch (PasswordServiceDescriptor.BadPasswordException e) {
            event.setFailure(new KeyRingStore(
                    descriptor.getMinPasswordLength(),
                    descriptor.isUppercaseRequired(),
                    descriptor.isLowercaseRequired(),
                    descriptor.isNumericRequired(),
                    descriptor.isNonAlphaNumericRequired()
            ));

        } catch (PasswordServiceDescriptor.PasswordRepeatedException e) {
            event.setFailure(new ErrorCodeException(descriptor.getEqualPasswordsHistoryLength().intValue()));
        }
    }

    public ServiceDescriptor getDescriptor() {
        return settingsPanel.getDescriptor();
    }

    public void loadDescriptor() {
        descriptor = (PasswordServiceDescriptor)settingsPanel.getDescriptor();
    }

    public void saveDescriptor() {
        settingsPanel.setDescriptor(descriptor);
    }

    public void showMenu(Component component, int x, int y) {
        JPopupMenu popupMenu = new JPopupMenu();
        JMenuItem firstItem = new JMenuItem(firstAction);
        firstItem.setFont(firstItem.getFont().deriveFont(Font.PLAIN));
        popupMenu.add(firstItem);
        JMenuItem secondItem = new JMenuItem(secondAction);
        secondItem.setFont(secondItem.getFont().deriveFont(Font.PLAIN));
        popupMenu.add(secondItem);
        popupMenu.show(component, x, y);
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return labels[0];
    }

    private ServiceDescriptor findPasswordDescriptor(DomainDescriptor domainDescriptor) {
        ServiceDescriptor descriptor = domainDescriptor.findServiceDescriptor(PasswordServiceDescriptor.class);
        return descriptor != null ? descriptor : new PasswordServiceDescriptor();
    }

    private JPanel createButtonPanel() {
        JPanel panel = UITools.createButtonsPanel(
                new JButton[] {new JButton(firstAction), new JButton(secondAction)},
                2
        );
        panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return panel;
    }

    // Single-character constants get an extra XOR before decoding.
    private static char[] prepareKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x2E;
        return chars;
    }

    // XORs every char with a repeating five-value key.
    private static String applyMask(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) chars[i] ^= (char) switch (i % 5) {
            case 0 -> 0x31;
            case 1 -> 0x50;
            case 2 -> 0x5D;
            case 3 -> 0x54;
            default -> 0x2E;
        };
        return new String(chars).intern();
    }
}
