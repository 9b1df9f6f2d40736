package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.LDAPAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.VerificationException;

import java.awt.BorderLayout;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

class LdapAuthenticationPanel2 extends ContextPanel implements ServiceEditor, ConfigurationEventHandler {
    private static final int LDAP_PORT = 389;
    private static final String[] labels = {decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))};
    private static final String[] messages = {decode(prepare("")), decode(prepare(""))};
    private final String ownerId;
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JCheckBox useSslCheckBox;
    private final JLabel userDnLabel;
    private final JTextField userDnField;
    private final JLabel searchUserDnLabel;
    private final JTextField searchUserDnField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JLabel confirmPasswordLabel;
    private final JPasswordField confirmPasswordField;
    private final JLabel hasherLabel;
    private final JTextField hasherField;
    private final JLabel baseDnLabel;
    private final JTextField baseDnField;
    private final JLabel filterLabel;
    private final JTextArea filterArea;
    private final JCheckBox accountTemplateCheckBox;
    private final JComboBox accountTemplateCombo;
    private final JButton actionButton;
    private final JButton secondaryButton;
    private LDAPAuthenticationServiceDescriptor serviceDescriptor;

    public LdapAuthenticationPanel2(EventContext context, String ownerId) {
        super(context);
        Assert.notNull(ownerId);
        this.ownerId = ownerId;
        hostLabel = new MarkedLabel();
        hostField = new JTextField();
        portLabel = new MarkedLabel();
        portSpinner = new PortSpinner(1L, 65535L, LDAP_PORT);
        useSslCheckBox = new JCheckBox();
        userDnLabel = new MarkedLabel();
        userDnField = new JTextField();
        searchUserDnLabel = new MarkedLabel();
        searchUserDnField = new JTextField();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        confirmPasswordLabel = new JLabel();
        confirmPasswordField = new JPasswordField();
        hasherLabel = new JLabel();
        hasherField = new JTextField();
        baseDnLabel = new JLabel();
        baseDnField = new JTextField();
        filterLabel = new MarkedLabel();
        filterArea = new JTextArea(3, 20);
        accountTemplateCheckBox = new JCheckBox();
        accountTemplateCombo = new JComboBox();
        actionButton = new JButton(new ServiceCreateAction(this.context, this));
        secondaryButton = new CancelAction(this.context, messages);
        initLabels();
        layoutComponents();
        this.context.bind(AccountTemplatesEvent.class, this);
    }

    public LdapAuthenticationPanel2(EventContext context, String ownerId, LDAPAuthenticationServiceDescriptor serviceDescriptor) {
        this(context, ownerId);
        setServiceDescriptor(serviceDescriptor);
    }

    public boolean accepts(ServiceDescriptor serviceDescriptor) {
        return serviceDescriptor instanceof LDAPAuthenticationServiceDescriptor;
    }

    public ServiceDescriptor getServiceDescriptor() {
        return new LDAPAuthenticationServiceDescriptor(
                hostField.getText(),
                portSpinner.getIntValue(),
                userDnField.getText(),
                searchUserDnField.getText(),
                new String(passwordField.getPassword()),
                baseDnField.getText(),
                filterArea.getText(),
                accountTemplateCheckBox.isSelected() && accountTemplateCombo.getSelectedItem() != null ? accountTemplateCombo.getSelectedItem().toString() : null,
                hasherField.getText(),
                useSslCheckBox.isSelected()
        );
    }

    public void setServiceDescriptor(ServiceDescriptor serviceDescriptor) {
        this.serviceDescriptor = (LDAPAuthenticationServiceDescriptor) serviceDescriptor;
        hostField.setText(this.serviceDescriptor.getHost());
        portSpinner.setIntValue(this.serviceDescriptor.getPort());
        userDnField.setText(this.serviceDescriptor.getUserDN());
        searchUserDnField.setText(this.serviceDescriptor.getSearchUserDN());
        passwordField.setText(this.serviceDescriptor.getPassword());
        confirmPasswordField.setText(this.serviceDescriptor.getPassword());
        String hasher = this.serviceDescriptor.getHasherClassName();
        hasherField.setText(hasher != null ? hasher : "");
        baseDnField.setText(this.serviceDescriptor.getBaseDN());
        filterArea.setText(this.serviceDescriptor.getFilter());
        selectAccountTemplate(this.serviceDescriptor.getAccountTemplate());
        useSslCheckBox.setSelected(this.serviceDescriptor.getUseSsl());
    }

    public void destroy() {
        context.unbind(AccountTemplatesEvent.class, this);
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(hostField, new StringResource(context, labels[5]).toString());
            ComponentVerifier.notEmpty(userDnField, new StringResource(context, labels[2]).toString());
            ComponentVerifier.isTrue(
                Arrays.equals(passwordField.getPassword(), confirmPasswordField.getPassword()),
                passwordField,
                new StringResource(context, labels[4]).toString()
            );
            ComponentVerifier.notEmpty(filterArea, new StringResource(context, labels[1]).toString());
            return true;
        } catch (VerificationException e) {
            new Notification(context, labels[3], e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    public void handle(AccountTemplatesEvent event) {
        if (!ownerId.equals(event.getName())) {
            return;
        }
        accountTemplateCombo.setModel(new DefaultComboBoxModel(event.getTemplates()));
        if (serviceDescriptor != null) {
            selectAccountTemplate(serviceDescriptor.getAccountTemplate());
        }
    }

    public String toString() {
        return labels[0];
    }

    private void initLabels() {
        hostLabel.setText(new StringResource(context, labels[9]).toString());
        portLabel.setText(new StringResource(context, labels[7]).toString());
        useSslCheckBox.setText(new StringResource(context, labels[10]).toString());
        userDnLabel.setText(new StringResource(context, labels[14]).toString());
        searchUserDnLabel.setText(new StringResource(context, labels[6]).toString());
        passwordLabel.setText(new StringResource(context, labels[13]).toString());
        confirmPasswordLabel.setText(new StringResource(context, labels[8]).toString());
        hasherLabel.setText(new StringResource(context, labels[12]).toString());
        baseDnLabel.setText(new StringResource(context, labels[16]).toString());
        filterLabel.setText(new StringResource(context, labels[11]).toString());
        accountTemplateCheckBox.setText(new StringResource(context, labels[15]).toString());
    }

    private void layoutComponents() {
        new EnablingController(accountTemplateCheckBox, accountTemplateCombo);
        setLayout(new BorderLayout());
        add(new JScrollPane(createFieldsPanel()), labels[25]);
        add(createButtonPanel(), labels[24]);
    }

    private JPanel createFieldsPanel() {
        JPanel panel = new JPanel(new MigLayout("", labels[20], labels[19]));
        panel.add(hostLabel);
        panel.add(hostField, labels[23]);
        panel.add(portLabel);
        panel.add(portSpinner, labels[22]);
        panel.add(userDnLabel);
        panel.add(userDnField, labels[23]);
        panel.add(searchUserDnLabel);
        panel.add(searchUserDnField, labels[23]);
        panel.add(passwordLabel);
        panel.add(passwordField, labels[23]);
        panel.add(confirmPasswordLabel);
        panel.add(confirmPasswordField, labels[23]);
        panel.add(baseDnLabel);
        panel.add(baseDnField, labels[23]);
        panel.add(filterLabel);
        panel.add(new JScrollPane(filterArea), labels[18]);
        panel.add(hasherLabel);
        panel.add(hasherField, labels[23]);
        panel.add(useSslCheckBox, labels[21]);
        panel.add(accountTemplateCheckBox, labels[17]);
        panel.add(accountTemplateCombo, labels[22]);
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = UITools.createButtonsPanel(new JButton[]{actionButton, secondaryButton}, 2);
        panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return panel;
    }

    private void selectAccountTemplate(String name) {
        for (int i = 0, count = accountTemplateCombo.getItemCount(); i < count; ++i) {
            if (((AccountTemplate) accountTemplateCombo.getItemAt(i)).getName().equals(name)) {
                accountTemplateCheckBox.setSelected(true);
                accountTemplateCombo.setSelectedIndex(i);
                return;
            }
        }
        accountTemplateCheckBox.setSelected(false);
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 1;
        }
        return chars;
    }

    // Decodes a string constant masked with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 1;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
