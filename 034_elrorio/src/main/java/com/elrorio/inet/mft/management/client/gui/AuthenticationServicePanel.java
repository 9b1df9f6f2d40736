package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.CustomAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DBAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DBAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.LDAPAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LDAPAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.pam.PamAuthenticationServiceDescriptor;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;

import java.awt.BorderLayout;
import java.util.Arrays;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class AuthenticationServicePanel extends JPanel {

    private static final String subheadingKey;
    private static final String headingKey;

    private ServiceDescriptor selectedDescriptor;
    private final String domainName;
    private final ServicePanel serviceSelector;
    private final Action selectAction;
    private final Action resetAction;

    public AuthenticationServicePanel(EventContext context, DomainDescriptor descriptor) {
        int toggle = AuthenticationServicePanel.toggle;

        domainName = descriptor.getName();
        selectedDescriptor = findDefaultDescriptor(descriptor);

        ServiceDescriptorEditor[] editors = new NamedEvent(context, descriptor.getName(), AuthenticationServiceDescriptor.class).dispatch().getHandlers();
        Arrays.sort(editors, new ItemOrderComparator(this, null));

        serviceSelector = new ServicePanel(labels[0],
                new StringResource(context, headingKey).toString(),
                new StringResource(context, subheadingKey).toString(), editors, true);
        serviceSelector.applyBorder();

        selectAction = new ServiceSaveAction(context, this);
        resetAction = new ResetServiceAction(context, this);

        layoutComponents();
        serviceSelector.setServiceDescriptor(selectedDescriptor);

        if (toggle != 0) {
            AbstractEvent.swapPending = !AbstractEvent.swapPending;
        }
    }

    public String getDomainName() {
        return domainName;
    }

    public ServiceDescriptor getSelectedDescriptor() {
        return serviceSelector.isCorrect() ? serviceSelector.getServiceDescriptor() : null;
    }

    public void saveSelection() {
        selectedDescriptor = serviceSelector.getServiceDescriptor();
    }

    public void restoreSelection() {
        serviceSelector.setServiceDescriptor(selectedDescriptor);
    }

    private void layoutComponents() {
        setLayout(new BorderLayout(0, 0));
        add(serviceSelector, labels[2]);
        add(createButtonPanel(), labels[1]);
    }

    private JComponent createButtonPanel() {
        JButton button = new JButton(selectAction);
        JButton button2 = new JButton(resetAction);

        UITools.makeSameWidth(button, button2);

        JPanel panel = new JPanel(new MigLayout(labels[5], labels[4], ""));
        panel.add(button, labels[3]);
        panel.add(button2);
        panel.setBorder(UITools.createButtonsBorder());

        return panel;
    }

    private ServiceDescriptor findDefaultDescriptor(DomainDescriptor descriptor) {
        ServiceDescriptor[] descriptors = descriptor.findServiceDescriptors(new Class[]{AccountAuthenticationServiceDescriptor.class,
                DBAuthenticationServiceDescriptor.class, DBAccessAuthenticationServiceDescriptor.class, LDAPAuthenticationServiceDescriptor.class,
                LDAPAccessAuthenticationServiceDescriptor.class, CustomAuthenticationServiceDescriptor.class,
                PamAuthenticationServiceDescriptor.class});
        return descriptors.length > 0 ? descriptors[0] : null;
    }

    public static int toggle;

    private static final String[] labels;

    static {

        subheadingKey = xorDecode(toKeyChars(""));
        headingKey = xorDecode(toKeyChars(""));

        labels = new String[]{
                xorDecode(toKeyChars("")),
                xorDecode(toKeyChars("")),
                xorDecode(toKeyChars("")),
                xorDecode(toKeyChars("")),
                xorDecode(toKeyChars("")),
                xorDecode(toKeyChars("")),
        };
    }

    private static char[] toKeyChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 'O';
        }
        return cs;
    }

    // Reverses the five-key rolling XOR applied to the stored strings.
    private static String xorDecode(char[] cs) {
        int length = cs.length;
        char[] cs1 = cs;
        for (int i = 0; length > i; i++) {
            char[] cs2 = cs1;
            int i1 = i;
            char c = cs2[i1];
            int key;
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 79;
                    break;
            }
            cs2[i1] = (char) (c ^ key);
        }
        return new String(cs1).intern();
    }

}
