package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import com.elrorio.inet.mft.LdapFailoverServerParameters;
import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.management.client.gui.common.ServicePanel;
import com.elrorio.inet.mft.management.client.gui.events.AccountTemplatesEvent;
import com.elrorio.inet.mft.management.client.gui.events.TemplatesListener;
import com.elrorio.inet.mft.management.descriptors.LDAPAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Enabler;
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
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

class LdapAuthenticationPanel2
    extends ContextPanel
    implements ServicePanel, TemplatesListener, FailoverListener {

    private static final int DEFAULT_PORT = 389;
    private static final String[] optionNames = new String[]{
        decode(decode("")),
        decode(decode(""))
    };
    private final Resources resources = new Resources(strings[14]);

    private final String sourceId;
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final JLabel portLabel;
    private final PortSpinner portSpinner;
    private final JCheckBox sslCheckBox;
    private final JLabel userDnLabel;
    private final JTextField userDnField;
    private final JLabel searchUserLabel;
    private final JTextField searchUserField;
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
    private final JCheckBox templateCheckBox;
    private final JComboBox templateCombo;
    private final JButton addButton;
    private final JButton optionsSelector;
    private final JCheckBox failoverCheckBox;
    private final JButton failoverButton;
    private final FailoverDialog failoverDialog;

    private LDAPAuthenticationServiceDescriptor descriptor;
    private LdapFailoverServerParameters[] failoverServers;

    public LdapAuthenticationPanel2(EventContext context, String sourceId) {
        super(context);
        boolean flag = AddTemplateAction.flag;
        Assert.notNull(sourceId);
        this.sourceId = sourceId;
        hostLabel = new MarkedLabel();
        hostField = new JTextField();
        portLabel = new MarkedLabel();
        portSpinner = new PortSpinner(1L, 65535L, DEFAULT_PORT);
        sslCheckBox = new JCheckBox();
        userDnLabel = new MarkedLabel();
        userDnField = new JTextField();
        searchUserLabel = new MarkedLabel();
        searchUserField = new JTextField();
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
        templateCheckBox = new JCheckBox();
        templateCombo = new JComboBox();
        addButton = new JButton(new AddTemplateAction(this.context, this));
        optionsSelector = new com.elrorio.inet.mft.management.client.gui.common.ResourceButton(this.context, optionNames);
        failoverCheckBox = new JCheckBox();
        failoverButton = new JButton();
        DialogOwner dialogOwner = new DialogOwner(Registry.getFrame());
        failoverDialog = new FailoverDialog(dialogOwner, new FailoverModel(dialogOwner.getWindow()));
        failoverServers = new LdapFailoverServerParameters[0];
        layoutComponents();
        this.context.bind(AccountTemplatesEvent.class, this);
        if (flag) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    public LdapAuthenticationPanel2(EventContext context, String sourceId, LDAPAuthenticationServiceDescriptor descriptor) {
        this(context, sourceId);
        populate(descriptor);
    }

    public boolean supports(ServiceDescriptor serviceDescriptor) {
        return serviceDescriptor instanceof LDAPAuthenticationServiceDescriptor;
    }

    public ServiceDescriptor createDescriptor() {
        return new LDAPAuthenticationServiceDescriptor(
            hostField.getText(), portSpinner.getIntValue(), userDnField.getText(),
            searchUserField.getText(), new String(passwordField.getPassword()), baseDnField.getText(),
            filterArea.getText(), templateCheckBox.isSelected() && templateCombo.getSelectedItem() != null ? templateCombo.getSelectedItem().toString() : null,
            hasherField.getText(), sslCheckBox.isSelected(),
            failoverCheckBox.isSelected() ? failoverServers : new LdapFailoverServerParameters[0]);
    }

    public void populate(ServiceDescriptor serviceDescriptor) {
        descriptor = (LDAPAuthenticationServiceDescriptor) serviceDescriptor;
        hostField.setText(descriptor.getHost());
        portSpinner.setIntValue(descriptor.getPort());
        userDnField.setText(descriptor.getUserDN());
        searchUserField.setText(descriptor.getSearchUserDN());
        passwordField.setText(descriptor.getPassword());
        confirmPasswordField.setText(descriptor.getPassword());
        String hasherClassName = descriptor.getHasherClassName();
        hasherField.setText(hasherClassName != null ? hasherClassName : "");
        baseDnField.setText(descriptor.getBaseDN());
        filterArea.setText(descriptor.getFilter());
        selectAccountTemplate(descriptor.getAccountTemplate());
        sslCheckBox.setSelected(descriptor.getUseSsl());
        failoverServers = descriptor.getFailoverServers();
        failoverCheckBox.setSelected(failoverServers.length > 0);
    }

    public void unregisterEvents() {
        context.unbind(AccountTemplatesEvent.class, this);
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(hostField, new StringResource(context, strings[33]).toString());
            ComponentVerifier.notEmpty(userDnField, new StringResource(context, strings[31]).toString());
            ComponentVerifier.isTrue(Arrays.equals(passwordField.getPassword(),
                confirmPasswordField.getPassword()), passwordField,
                new StringResource(context, strings[34]).toString());
            ComponentVerifier.notEmpty(filterArea, new StringResource(context, strings[32]).toString());
            return true;
        } catch (VerificationException e) {
            new Notification(context, strings[35], e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    public void onAccountTemplatesChanged(AccountTemplatesEvent event) {
        if (!sourceId.equals(event.getSourceId())) {
            return;
        }
        templateCombo.setModel(new DefaultComboBoxModel(event.getTemplates()));
        if (descriptor != null) {
            selectAccountTemplate(descriptor.getAccountTemplate());
        }
    }

    @Override
    public String toString() {
        return strings[13];
    }

    private void layoutComponents() {
        applyLabels();
        bindFailoverButton();
        setLayout(new BorderLayout());
        add(new JScrollPane(createFieldsPanel()), strings[29]);
        add(createButtonPanel(), strings[30]);
    }

    private void applyLabels() {
        hostLabel.setText(new StringResource(context, strings[24]).toString());
        portLabel.setText(new StringResource(context, strings[26]).toString());
        sslCheckBox.setText(new StringResource(context, strings[27]).toString());
        userDnLabel.setText(new StringResource(context, strings[16]).toString());
        searchUserLabel.setText(new StringResource(context, strings[17]).toString());
        passwordLabel.setText(new StringResource(context, strings[22]).toString());
        confirmPasswordLabel.setText(new StringResource(context, strings[23]).toString());
        hasherLabel.setText(new StringResource(context, strings[19]).toString());
        baseDnLabel.setText(new StringResource(context, strings[15]).toString());
        filterLabel.setText(new StringResource(context, strings[18]).toString());
        templateCheckBox.setText(new StringResource(context, strings[25]).toString());
        failoverCheckBox.setText(resources.getString(strings[20]));
        failoverButton.setText(resources.getString(strings[21]));
        failoverButton.setMnemonic(resources.getChar(strings[28]));
    }

    private JPanel createFieldsPanel() {
        JPanel p = new JPanel(new MigLayout(strings[1], strings[6], strings[11]));
        p.add(hostLabel);
        p.add(hostField, strings[12]);
        p.add(portLabel);
        p.add(portSpinner, strings[9]);
        p.add(userDnLabel);
        p.add(userDnField, strings[12]);
        p.add(searchUserLabel);
        p.add(searchUserField, strings[12]);
        p.add(passwordLabel);
        p.add(passwordField, strings[12]);
        p.add(confirmPasswordLabel);
        p.add(confirmPasswordField, strings[12]);
        p.add(baseDnLabel);
        p.add(baseDnField, strings[12]);
        p.add(filterLabel, strings[10]);
        p.add(new JScrollPane(filterArea), strings[3]);
        p.add(hasherLabel);
        p.add(hasherField, strings[12]);
        p.add(sslCheckBox, strings[5]);
        p.add(failoverCheckBox, strings[8]);
        p.add(failoverButton, strings[4]);
        new EnablingController(templateCheckBox, new JComponent[]{templateCombo});
        templateCheckBox.setSelected(true);
        p.add(templateCheckBox, strings[7]);
        p.add(templateCombo, strings[9]);
        p.setBorder(UITools.createRecommendedBorder());
        return p;
    }

    private JPanel createButtonPanel() {
        JPanel p = new JPanel(new MigLayout(strings[1], strings[2], ""));
        p.add(optionsSelector);
        p.add(addButton, strings[0]);
        p.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return p;
    }

    private void bindFailoverButton() {
        Enabler.bind(failoverCheckBox, failoverButton);
        failoverButton.setEnabled(false);
        failoverButton.addActionListener(new FailoverActionListener(this));
    }

    private void openFailoverDialog() {
        failoverDialog.show(this, failoverServers);
    }

    public void onFailoverServersChanged(FailoverDialog source, LdapFailoverServerParameters[] failoverServers) {
        this.failoverServers = failoverServers;
    }

    public void onFailoverDialogClosed(FailoverDialog source) {
    }

    private void selectAccountTemplate(String templateName) {
        for (int i = 0, c = templateCombo.getItemCount(); i < c; ++i) {
            boolean flag = AddTemplateAction.flag;
            AccountTemplate template = (AccountTemplate) templateCombo.getItemAt(i);
            if (template.getName().equals(templateName)) {
                templateCheckBox.setSelected(true);
                templateCombo.setSelectedIndex(i);
                return;
            }
            if (flag) {
                break;
            }
        }
        templateCheckBox.setSelected(false);
    }

    // Lets the failover button's listener reach the private dialog opener.
    static void showFailoverDialog(LdapAuthenticationPanel2 panel) {
        panel.openFailoverDialog();
    }

    private static char[] decode(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'x';
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, c = chars.length; i < c; ++i)
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? '\'' : i % 5 == 1 ? '\u0005' : i % 5 == 2 ? 'i' : i % 5 == 3 ? ']' : 'x'));
        return new String(chars).intern();
    }

    private static final String[] strings = {
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode(""))
    };

}
