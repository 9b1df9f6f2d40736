package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.ServicePanel;
import com.elrorio.inet.mft.management.client.gui.common.StringListPanel;
import com.elrorio.inet.mft.management.client.gui.events.AccountTemplatesEvent;
import com.elrorio.inet.mft.management.client.gui.events.AccountTemplatesListener;
import com.elrorio.inet.mft.management.descriptors.DBAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ContextPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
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
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

class DBAuthenticationPanel extends ContextPanel implements ServicePanel, AuthenticationTestPanel, AccountTemplatesListener {

    static {
        statementTypes = (new String[]{
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars(""))
        });
    }

    private static final int textAreaColumns = 20;
    private static final int textAreaRows = 3;

    private static final String[] statementTypes;
    private final String serviceName;
    private final JLabel urlLabel;
    private final JTextField urlField;
    private final JLabel usernameLabel;
    private final JTextField usernameField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JLabel confirmPasswordLabel;
    private final JPasswordField confirmPasswordField;
    private final JLabel hasherLabel;
    private final JTextField hasherField;
    private final JLabel sqlLabel;
    private final JTextArea sqlArea;
    private final JCheckBox templateCheckBox;
    private final JComboBox templateCombo;
    private final JButton testButton;
    private final JButton statementTypeChooser;
    private final JLabel statementTypeLabel;
    private final JComboBox statementTypeCombo;

    private DBAuthenticationServiceDescriptor descriptor;

    private static final String[] strings = {decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};


    public DBAuthenticationPanel(EventContext context, String serviceName) {
        super(context);

        Assert.notNull(serviceName);

        this.serviceName = serviceName;
        this.urlLabel = new MarkedLabel();
        this.urlField = new JTextField();
        this.usernameLabel = new MarkedLabel();
        this.usernameField = new JTextField();
        this.passwordLabel = new JLabel();
        this.passwordField = new JPasswordField();
        this.confirmPasswordLabel = new JLabel();
        this.confirmPasswordField = new JPasswordField();
        this.hasherLabel = new JLabel();
        this.hasherField = new JTextField();
        this.sqlLabel = new MarkedLabel();
        this.sqlArea = new JTextArea(textAreaRows, textAreaColumns);
        this.templateCheckBox = new JCheckBox();
        this.templateCombo = new JComboBox();
        this.statementTypeLabel = new JLabel();
        this.statementTypeCombo = new JComboBox(new String[]{strings[14]});
        this.testButton = new JButton(new AuthenticationTestAction(this.context, this));
        this.statementTypeChooser = new StringListPanel(this.context, statementTypes);

        initialize();

        this.context.bind(AccountTemplatesEvent.class, this);
    }

    public DBAuthenticationPanel(EventContext context, String serviceName, DBAuthenticationServiceDescriptor descriptor) {
        this(context, serviceName);

        loadDescriptor(descriptor);
    }

    public boolean supports(ServiceDescriptor serviceDescriptor) {
        return serviceDescriptor instanceof DBAuthenticationServiceDescriptor;
    }

    public ServiceDescriptor createDescriptor() {
        return new DBAuthenticationServiceDescriptor(
                urlField.getText(),
                usernameField.getText(),
                new String(passwordField.getPassword()),
                sqlArea.getText(),
                templateCheckBox.isSelected() && templateCombo.getSelectedItem() != null ? templateCombo.getSelectedItem().toString() : null,
                hasherField.getText(),
                statementTypeCombo.getSelectedItem().toString());
    }

    public void loadDescriptor(ServiceDescriptor serviceDescriptor) {
        this.descriptor = (DBAuthenticationServiceDescriptor) serviceDescriptor;

        urlField.setText(descriptor.getUrl());

        usernameField.setText(descriptor.getUsername());

        passwordField.setText(descriptor.getPassword());

        confirmPasswordField.setText(descriptor.getPassword());

        String hasherClassName = descriptor.getHasherClassName();

        hasherField.setText(hasherClassName != null ? hasherClassName : "");

        sqlArea.setText(descriptor.getSql());

        selectTemplate(descriptor.getAccountTemplate());

        statementTypeCombo.setSelectedItem(descriptor.getStatementType());
    }

    public void unbind() {
        context.unbind(AccountTemplatesEvent.class, this);
    }

    public void reset() {
        urlField.setText("");

        usernameField.setText("");

        passwordField.setText("");

        confirmPasswordField.setText("");

        hasherField.setText("");

        sqlArea.setText("");
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(urlField, new StringResource(context, strings[2]).toString());

            ComponentVerifier.notEmpty(usernameField, new StringResource(context, strings[1]).toString());

            ComponentVerifier.isTrue(Arrays.equals(passwordField.getPassword(), confirmPasswordField.getPassword()),
                    passwordField,
                    new StringResource(context, strings[4]).toString());

            ComponentVerifier.notEmpty(sqlArea, new StringResource(context, strings[0]).toString());

            return true;
        } catch (VerificationException e) {
            new Notification(context, strings[3], e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    public void accountTemplatesReceived(AccountTemplatesEvent accountTemplatesEvent) {
        if (!serviceName.equals(accountTemplatesEvent.getServiceName())) return;

        templateCombo.setModel(new DefaultComboBoxModel(accountTemplatesEvent.getAccountTemplates()));

        if (descriptor != null) selectTemplate(descriptor.getAccountTemplate());
    }

    @Override
    public String toString() {
        return strings[5];
    }

    private void applyLabels() {
        urlLabel.setText(new StringResource(context, strings[20]).toString());

        usernameLabel.setText(new StringResource(context, strings[23]).toString());

        passwordLabel.setText(new StringResource(context, strings[19]).toString());

        confirmPasswordLabel.setText(new StringResource(context, strings[26]).toString());

        hasherLabel.setText(new StringResource(context, strings[21]).toString());

        sqlLabel.setText(new StringResource(context, strings[22]).toString());

        templateCheckBox.setText(new StringResource(context, strings[25]).toString());

        statementTypeLabel.setText(new StringResource(context, strings[24]).toString());
    }

    private void initialize() {
        layoutPanel();
        registerClipboard();
        applyLabels();
    }

    private void registerClipboard() {
        Registry.getClipboardMenuController().bind(urlField);
        Registry.getClipboardMenuController().bind(usernameField);
        Registry.getClipboardMenuController().bind(hasherField);
        Registry.getClipboardMenuController().bind(sqlArea);
        Registry.getClipboardMenuController().bind(passwordField);
        Registry.getClipboardMenuController().bind(confirmPasswordField);
    }

    private void layoutPanel() {
        setLayout(new BorderLayout());
        add(new JScrollPane(createFieldsPanel()), strings[18]);
        add(createButtonPanel(), strings[17]);
    }

    private JPanel createFieldsPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[8], strings[11], strings[7]));

        panel.add(urlLabel);
        panel.add(urlField, strings[10]);
        panel.add(usernameLabel);
        panel.add(usernameField, strings[10]);
        panel.add(passwordLabel);
        panel.add(passwordField, strings[10]);
        panel.add(confirmPasswordLabel);
        panel.add(confirmPasswordField, strings[10]);

        panel.add(sqlLabel, strings[6]);
        panel.add(new JScrollPane(sqlArea), strings[12]);

        panel.add(hasherLabel);
        panel.add(hasherField, strings[10]);

        new EnablingController(templateCheckBox, new JComponent[]{templateCombo});
        templateCheckBox.setSelected(true);

        panel.add(templateCheckBox, strings[9]);
        panel.add(templateCombo, strings[13]);

        panel.setBorder(UITools.createRecommendedBorder());

        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new MigLayout(strings[8], strings[15], ""));

        panel.add(statementTypeChooser);
        panel.add(testButton, strings[16]);

        panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));

        return panel;
    }

    // Selects the named template in the combo box; unchecks the template box when it is not found.
    private void selectTemplate(String template) {
        boolean flag = AuthenticationTestAction.stopOnFirst;

        int j = 0;
        for (int i = templateCombo.getItemCount(); j < i; ) {
            AccountTemplate accountTemplate = (AccountTemplate) templateCombo.getItemAt(j);
            if (accountTemplate.getName().equals(template)) {
                templateCheckBox.setSelected(true);
                templateCombo.setSelectedIndex(j);
                return;
            }

            j++;
            if (flag)
                break;
        }

        templateCheckBox.setSelected(false);
    }

    // Decodes an obfuscated string constant.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ ']');
        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int index = 0; ; ) {
            if (length <= index) {
                return new String(chars).intern();
            }
            char c = chars[index];
            int key;
            switch (index % 5) {
                default:
                    key = 93;
                    break;

                case 0:
                    key = 95;
                    break;

                case 1:
                    key = 70;
                    break;

                case 2:
                    key = 107;
                    break;

                case 3:
                    key = 2;
                    break;
            }
            chars[index] = (char) (c ^ key);
            index++;
        }
    }
}
