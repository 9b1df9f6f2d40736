package com.elrorio.inet.mft.management.client.gui.domain.password;

import com.elrorio.inet.mft.management.client.gui.common.ContextTabPanel;
import com.elrorio.inet.mft.management.client.gui.requests.AccountCredentialsHandler;
import com.elrorio.inet.mft.management.client.gui.requests.AccountCredentialsRequest;
import com.elrorio.inet.mft.management.client.gui.requests.AccountRequestException;
import com.elrorio.inet.mft.management.client.gui.requests.RequestLimitException;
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

/**
 * Tab panel for the password management service in the domain tree.
 * <p>
 * Displays password settings (min length, max age, expiration notification,
 * equal passwords history) and password requirement checkboxes (uppercase,
 * lowercase, numeric, non-alphanumeric). Implements
 * {@link com.elrorio.inet.mft.management.client.gui.requests.AccountCredentialsHandler}
 * to validate passwords against the domain's password policy rules.
 * Shows a context menu with apply and reset actions.
 * </p>
 */
public class PasswordServicePanel extends ContextTabPanel implements AccountCredentialsHandler {

    private static final Icon icon;

    private PasswordServiceDescriptor descriptor;
    private final PasswordSettingsPanel settingsPanel;
    private final Action applyAction;
    private final Action resetAction;

    public static int changeCount = 0;

    private static final String[] labelKeys = {
             decrypt(xorChars("")) ,
             decrypt(xorChars("")) ,
             decrypt(xorChars("")) ,
             decrypt(xorChars("")) ,
             decrypt(xorChars("")) ,
             decrypt(xorChars(""))
    };

    static {
        icon = new ImageIcon(PasswordServicePanel.class.getResource(decrypt(xorChars(""))), "");
    }

    /**
     * Creates a password service panel for the given domain descriptor.
     *
     * @param context publishing context
     * @param descriptor domain descriptor containing the password service configuration
     */
    public PasswordServicePanel(EventContext context, DomainDescriptor descriptor) {
        super(context, descriptor.getName());
        this.descriptor = (PasswordServiceDescriptor) resolveDescriptor(descriptor);
        settingsPanel = new PasswordSettingsPanel(this.context, this.descriptor);
        applyAction = new ApplyAction(this.context, this);
        resetAction = new ResetAction(this.context, this);

        tabbedPane.addTab(settingsPanel.toString(), buildPanel());
        this.context.bind(AccountCredentialsRequest.class, this);
    }

    private JComponent buildPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        settingsPanel.setBorder(UITools.createDataBorder());
        panel.add(settingsPanel, labelKeys[4]);
        panel.add(createButtonPanel(), labelKeys[5]);
        return panel;
    }

    @Override
    public void destroy() {
        context.unbind(AccountCredentialsRequest.class, this);
    }

    /**
     * Validates a password against the password service's policy rules.
     * <p>
     * Delegates to {@link PasswordServiceDescriptor} assertion methods. If the
     * password fails validation, sets an error on the request describing the failure.
     * </p>
     *
     * @param request account credentials request containing the password to validate
     */
    public void validatePassword(AccountCredentialsRequest request) {
        if (!request.getName().equals(domainName)) {
            return;
        }

        try {
            descriptor.assertLengthValid(request.getPassword());
            descriptor.assertUppercaseIncluded(request.getPassword());
            descriptor.assertLowercaseIncluded(request.getPassword());
            descriptor.assertNumericIncluded(request.getPassword());
            descriptor.assertNonAlphaNumericIncluded(request.getPassword());
            if (request.isRemembered()) {
                descriptor.assertNotRepeated(request.getPassword(), request.getAccount());
            }
        } catch (PasswordServiceDescriptor.BadPasswordException e) {
            request.setError(new AccountRequestException(
                    descriptor.getMinPasswordLength(),
                    descriptor.isUppercaseRequired(),
                    descriptor.isLowercaseRequired(),
                    descriptor.isNumericRequired(),
                    descriptor.isNonAlphaNumericRequired()));
        } catch (PasswordServiceDescriptor.PasswordRepeatedException e) {
            request.setError(new RequestLimitException(descriptor.getEqualPasswordsHistoryLength()));
        }
    }

    public PasswordServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public ServiceDescriptor getServiceDescriptor() {
        return settingsPanel.buildDescriptor();
    }

    public void refresh() {
        descriptor = (PasswordServiceDescriptor) settingsPanel.buildDescriptor();
    }

    public void reset() {
        settingsPanel.loadDescriptor(descriptor);
    }

    public void showMenu(Component parent, int x, int y) {
        JPopupMenu menu = new JPopupMenu();

        JMenuItem menuItem = new JMenuItem(applyAction);
        menuItem.setFont(menuItem.getFont().deriveFont(Font.PLAIN));
        menu.add(menuItem);

        menuItem = new JMenuItem(resetAction);
        menuItem.setFont(menuItem.getFont().deriveFont(Font.PLAIN));
        menu.add(menuItem);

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
        return labelKeys[0];
    }

//- Private methods ----------------------------------------------------------------------------

    private ServiceDescriptor resolveDescriptor(DomainDescriptor domainDescriptor) {
        ServiceDescriptor serviceDescriptor = domainDescriptor.findServiceDescriptor(PasswordServiceDescriptor.class);

        return serviceDescriptor != null ? serviceDescriptor : new PasswordServiceDescriptor();
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(labelKeys[2], labelKeys[3], ""));
        JButton applyButton = new JButton(applyAction);
        JButton resetButton = new JButton(resetAction);
        UITools.makeSameWidth(applyButton, resetButton);
        panel.add(applyButton, labelKeys[1]);
        panel.add(resetButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }


    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 56;
        }
        return chars;
    }

    private static String decrypt(char[] enc) {
        for (int i = 0, len = enc.length; i < len; i++) {
            int k;
            switch (i % 5) {
              case 0: k = 58; break;
              case 1: k = 95; break;
              case 2: k = 3; break;
              case 3: k = 51; break;
              default: k = 56;
            }
            enc[i] ^= k;
        }
        return new String(enc).intern();
    }
}
