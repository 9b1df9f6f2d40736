package com.elrorio.inet.mft.management.client.gui.domain.password;

import com.elrorio.inet.mft.management.client.gui.common.DomainPanel;
import com.elrorio.inet.mft.management.client.gui.requests.CredentialsRequestEvent;
import com.elrorio.inet.mft.management.client.gui.requests.CredentialsRequestHandler;
import com.elrorio.inet.mft.management.client.gui.requests.PasswordRepeatedResponse;
import com.elrorio.inet.mft.management.client.gui.requests.PasswordRequirementsResponse;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.PasswordServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import net.miginfocom.swing.MigLayout;

public class PasswordPanel
    extends DomainPanel implements CredentialsRequestHandler {

    private static final Icon
        icon =
        new ImageIcon(PasswordPanel.class.getResource(xorDecode(toXorChars(""))),
        "");

    private PasswordServiceDescriptor descriptor;
    private final PasswordSettingsPanel settingsPanel;
    private final Action applyAction;
    private final Action resetAction;

    public static boolean flag;

    private static final String[]
        strings =
        new String[]{xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                     xorDecode(toXorChars("")),
                     xorDecode(toXorChars("")),
                     xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    public PasswordPanel(EventContext context, DomainDescriptor descriptor) {
        super(context, descriptor.getName());
        this.descriptor = (PasswordServiceDescriptor) resolveServiceDescriptor(descriptor);
        this.settingsPanel = new PasswordSettingsPanel(this.context, this.descriptor);
        this.applyAction = new ApplyAction(this.context, this);
        this.resetAction = new ResetAction(this.context, this);
        tabs.addTab(settingsPanel.toString(), createTabContent());
        this.context.bind(CredentialsRequestEvent.class, this);
    }

    private JComponent createTabContent() {
        JPanel panel = new JPanel(new BorderLayout());
        settingsPanel.setBorder(UITools.createDataBorder());
        panel.add(settingsPanel, strings[2]);
        panel.add(createButtonPanel(), strings[1]);
        return panel;
    }

    @Override
    public void destroy() {
        context.unbind(CredentialsRequestEvent.class, this);
    }

    public void validatePassword(CredentialsRequestEvent e) {
        if (!e.getName().equals(this.domainName)) {
            return;
        }
        try {
            descriptor.assertLengthValid(e.getPassword());
            descriptor.assertUppercaseIncluded(e.getPassword());
            descriptor.assertLowercaseIncluded(e.getPassword());
            descriptor.assertNumericIncluded(e.getPassword());
            descriptor.assertNonAlphaNumericIncluded(e.getPassword());
            if (e.isPersistent()) {
                descriptor.assertNotRepeated(e.getPassword(), e.getAccount());
            }
        } catch (PasswordServiceDescriptor.BadPasswordException err) {
            e.setError(new PasswordRequirementsResponse(descriptor.getMinPasswordLength(), descriptor.isUppercaseRequired(),
                                                        descriptor.isLowercaseRequired(), descriptor.isNumericRequired(),
                                                        descriptor.isNonAlphaNumericRequired()));
        } catch (PasswordServiceDescriptor.PasswordRepeatedException err) {
            e.setError(new PasswordRepeatedResponse(descriptor.getEqualPasswordsHistoryLength().intValue()));
        }
    }

    public PasswordServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public ServiceDescriptor getServiceDescriptor() {
        return settingsPanel.buildDescriptor();
    }

    public void commitSettings() {
        descriptor = (PasswordServiceDescriptor) settingsPanel.buildDescriptor();
    }

    public void revertSettings() {
        settingsPanel.applyDescriptor(descriptor);
    }

    public void showMenu(Component component, int x, int y) {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem item;
        item = new JMenuItem(applyAction);
        item.setFont(item.getFont().deriveFont(0));
        menu.add(item);
        item = new JMenuItem(resetAction);
        item.setFont(item.getFont().deriveFont(0));
        menu.add(item);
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
        return strings[0];
    }

    private ServiceDescriptor resolveServiceDescriptor(DomainDescriptor d) {
        ServiceDescriptor serviceDescriptor = d.findServiceDescriptor(PasswordServiceDescriptor.class);
        return serviceDescriptor != null ? serviceDescriptor : new PasswordServiceDescriptor();
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[4], strings[3], ""));
        JButton apply = new JButton(applyAction),
            reset = new JButton(resetAction);
        UITools.makeSameWidth(apply, reset);
        panel.add(apply, strings[5]);
        panel.add(reset);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    // Prepares an obfuscated string constant for decoding.
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 116;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String xorDecode(char[] xorChars) {
        int max = xorChars.length;
        for (int i = 0; i < max; i++) {
            xorChars[i] ^= (i % 5 == 3 ? 96 : i % 5 == 2 ? 14 : i % 5 == 4 ? 116 : i % 5 == 1 ? 80 : 96);
        }
        return (new String(xorChars)).intern();
    }

}
