package com.elrorio.inet.mft.management.client.gui.domain.password;

import com.elrorio.inet.mft.management.client.gui.common.DomainPanel;
import com.elrorio.inet.mft.management.client.gui.requests.AccountChangeRequest;
import com.elrorio.inet.mft.management.client.gui.requests.AccountRequestFailure;
import com.elrorio.inet.mft.management.client.gui.requests.PasswordHistoryFailure;
import com.elrorio.inet.mft.management.client.gui.requests.RequestHandler;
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

public class PasswordServicePanel extends DomainPanel implements RequestHandler {

    private static final Icon ICON = new ImageIcon(PasswordServicePanel.class.getResource(decodeToString(toKeyedChars(""))), "");

    private PasswordServiceDescriptor descriptor;
    private final PasswordPolicyPanel policyPanel;
    private final Action applyAction;
    private final Action resetAction;
    public static int instanceCount;

    private static final String[] STRINGS = {
        decodeToString(toKeyedChars("")),
        decodeToString(toKeyedChars("")),
        decodeToString(toKeyedChars("")),
        decodeToString(toKeyedChars("")),
        decodeToString(toKeyedChars("")),
        decodeToString(toKeyedChars(""))
    };

    public PasswordServicePanel(EventContext context, DomainDescriptor descriptor) {
        super(context, descriptor.getName());
        this.descriptor = (PasswordServiceDescriptor)findPasswordDescriptor(descriptor);
        policyPanel = new PasswordPolicyPanel(this.context, this.descriptor);
        applyAction = new ApplyAction(this.context, this);
        resetAction = new ResetAction(this.context, this);
        tabs.addTab(policyPanel.toString(), buildContent());
        this.context.bind(AccountChangeRequest.class, this);
    }

    private JComponent buildContent() {
        JPanel panel = new JPanel(new BorderLayout());
        policyPanel.setBorder(UITools.createDataBorder());
        panel.add(policyPanel, STRINGS[1]);
        panel.add(buildButtonPanel(), STRINGS[2]);
        return panel;
    }

    @Override
    public void destroy() {
        context.unbind(AccountChangeRequest.class, this);
    }

    public void validatePassword(AccountChangeRequest request) {
        if (!request.getDomainName().equals(this.domainName)) return;
        try {
            descriptor.assertLengthValid(request.getPassword());
            descriptor.assertUppercaseIncluded(request.getPassword());
            descriptor.assertLowercaseIncluded(request.getPassword());
            descriptor.assertNumericIncluded(request.getPassword());
            descriptor.assertNonAlphaNumericIncluded(request.getPassword());
            if (request.isUpdate()) {
                descriptor.assertNotRepeated(request.getPassword(), request.getUsername());
            }
        } catch (PasswordServiceDescriptor.BadPasswordException e) {
            request.setFailure(new AccountRequestFailure(
                    descriptor.getMinPasswordLength(),
                    descriptor.isUppercaseRequired(),
                    descriptor.isLowercaseRequired(),
                    descriptor.isNumericRequired(),
                    descriptor.isNonAlphaNumericRequired()));
        } catch (PasswordServiceDescriptor.PasswordRepeatedException e) {
            request.setFailure(new PasswordHistoryFailure(
                    descriptor.getEqualPasswordsHistoryLength().intValue()));
        }

    }

    public PasswordServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public ServiceDescriptor getServiceDescriptor() {
        return policyPanel.buildDescriptor();
    }

    public void refreshDescriptor() {
        descriptor = (PasswordServiceDescriptor)policyPanel.buildDescriptor();
    }

    public void loadPolicyPanel() {
        policyPanel.loadDescriptor(descriptor);
    }

    public void showMenu(Component invoker, int x, int y) {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem mi;
        mi = new JMenuItem(applyAction);
        mi.setFont(mi.getFont().deriveFont(Font.PLAIN));
        menu.add(mi);
        mi = new JMenuItem(resetAction);
        mi.setFont(mi.getFont().deriveFont(Font.PLAIN));
        menu.add(mi);
        menu.show(invoker, x, y);
    }

    public String getText() {
        return toString();
    }

    public Icon getIcon() {
        return ICON;
    }

    @Override
    public String toString() {
        return STRINGS[0];
    }

    private ServiceDescriptor findPasswordDescriptor (DomainDescriptor descriptor) {
        ServiceDescriptor pdbDescriptor = descriptor.findServiceDescriptor(PasswordServiceDescriptor.class);
        return pdbDescriptor != null ? pdbDescriptor : new PasswordServiceDescriptor();
    }

    private JPanel buildButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(STRINGS[4], STRINGS[5], ""));
        JButton applyButton = new JButton(applyAction);
        JButton resetButton = new JButton(resetAction);
        UITools.makeSameWidth(applyButton, resetButton);
        panel.add(applyButton, STRINGS[3]);
        panel.add(resetButton);
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    // a one-char string gets its char pre-XORed
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 105);
        }
        return chars;
    }

    // XORs each char with a five-value repeating key
    private static String decodeToString(final char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            chars[i] = (char) (chars[i] ^ (char) (i % 5 > 0 ? i % 5 > 1 ? i % 5 > 2 ? i % 5 > 3 ? 105 : 38 : 57 : 11 : 18));
        }
        return String.valueOf(chars).intern();
    }
}
