package com.elrorio.inet.mft.management.client.gui.domain.password;

import com.elrorio.inet.mft.management.client.gui.common.NamedTabPanel;
import com.elrorio.inet.mft.management.client.gui.requests.AccountRequestException;
import com.elrorio.inet.mft.management.client.gui.requests.ErrorCodeException;
import com.elrorio.inet.mft.management.client.gui.requests.LoginEvent;
import com.elrorio.inet.mft.management.client.gui.requests.PasswordRequestHandler;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import net.miginfocom.swing.MigLayout;

public class PasswordServicePanel extends NamedTabPanel implements PasswordRequestHandler {

    private static final Icon icon;
    private PasswordServiceDescriptor descriptor;
    private final PasswordPolicyPanel policyPanel;

    private final Action applyAction;
    private final Action cancelAction;

    public static int reloadCount;

    private static final String[] strings;
    static {
        strings = new String[] {
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars(""))
        };
        icon = new ImageIcon(PasswordServicePanel.class.getResource(decodeString(decodeChars(""))), "");
    }

    public PasswordServicePanel(EventContext context, DomainDescriptor domainDescriptor) {
        super(context, domainDescriptor.getName());
        this.descriptor = (PasswordServiceDescriptor) findOrCreateDescriptor(domainDescriptor);
        policyPanel = new PasswordPolicyPanel(this.context, descriptor);
        applyAction = new ApplyPasswordAction(this.context, this);
        cancelAction = new CancelPasswordAction(this.context, this);
        tabs.addTab(policyPanel.toString(), buildPanel());
        this.context.bind(LoginEvent.class, this);
    }

    private JComponent buildPanel() {
        JPanel constrainer = new JPanel(new BorderLayout());
        policyPanel.setBorder(UITools.createDataBorder());
        constrainer.add(policyPanel, strings[1]);
        constrainer.add(buildButtonPanel(), strings[0]);
        return constrainer;
    }

    public void destroy() {
        context.unbind(LoginEvent.class, this);
    }

    public void validatePassword(LoginEvent event) {
        if (!event.getUsername().equals(name)) return;

        try {
            descriptor.assertLengthValid(event.getPassword());
            descriptor.assertUppercaseIncluded(event.getPassword());
            descriptor.assertLowercaseIncluded(event.getPassword());
            descriptor.assertNumericIncluded(event.getPassword());
            descriptor.assertNonAlphaNumericIncluded(event.getPassword());
            if (event.isRemember())
                descriptor.assertNotRepeated(event.getPassword(), event.getAccount());
        }
        catch (PasswordServiceDescriptor.BadPasswordException e) {
            event.setError(new AccountRequestException(descriptor.getMinPasswordLength(),
                    descriptor.isUppercaseRequired(),
                    descriptor.isLowercaseRequired(),
                    descriptor.isNumericRequired(),
                    descriptor.isNonAlphaNumericRequired()));
        }
        catch (PasswordServiceDescriptor.PasswordRepeatedException e) {
            event.setError(new ErrorCodeException(descriptor.getEqualPasswordsHistoryLength().intValue()));
        }
    }

    public PasswordServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public ServiceDescriptor getPanelDescriptor() {
        return policyPanel.buildDescriptor();
    }

    public void refreshDescriptor() {
        descriptor = (PasswordServiceDescriptor) policyPanel.buildDescriptor();
    }

    public void resetPanel() {
        policyPanel.loadDescriptor(descriptor);
    }

    public void showMenu(Component parent, int x, int y) {
        JPopupMenu popupMenu = new JPopupMenu();
        JMenuItem item = new JMenuItem(applyAction);
        item.setFont(item.getFont().deriveFont(Font.PLAIN));
        popupMenu.add(item);
        item = new JMenuItem(cancelAction);
        item.setFont(item.getFont().deriveFont(Font.PLAIN));
        popupMenu.add(item);
        popupMenu.show(parent, x, y);
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return icon;
    }

    public String toString() {
        return strings[2];
    }

    private ServiceDescriptor findOrCreateDescriptor(DomainDescriptor domainDescriptor) {
        ServiceDescriptor descriptor = domainDescriptor.findServiceDescriptor(PasswordServiceDescriptor.class);
        return descriptor != null ? descriptor : new PasswordServiceDescriptor();
    }

    private JPanel buildButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[3], strings[5], ""));
        final JButton applyLabel = new JButton(applyAction);
        final JButton cancelLabel = new JButton(cancelAction);
        UITools.makeSameWidth(applyLabel, cancelLabel);
        panel.add(applyLabel, strings[4]);
        panel.add(cancelLabel);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }
    private static char[] decodeChars(String encoded) {
        char[] schars= encoded.toCharArray();
        if (schars.length < 2) schars[0]^= 121;
        return schars;
    }

    // XORs each char with a key cycling over five values
    private static String decodeString(char[] t) {
        int len;
        int i= (len= t.length);
        while (i>0) {
            i--;
            int key;
            switch (i % 5) {
                case 0: key= 58; break;
                case 1: key= 101; break;
                case 2: key= 9; break;
                case 3: key= 80; break;
                default: key= 121; break;
            }
            t[i]^= key;
        };
        return (new String(t)).intern();
    }

}
