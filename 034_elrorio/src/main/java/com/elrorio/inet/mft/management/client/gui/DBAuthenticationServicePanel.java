package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.common.ContextButton;
import com.elrorio.inet.mft.management.descriptors.DBAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

class DBAuthenticationServicePanel extends ContextPanel implements ServiceDescriptorEditor, ResourceEventHandler {

    private static final int columnWidth = 20;
    private static final int sqlRows = 3;
    private static final String templateNames[];

    private static final String labels[] = {
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
            decodeString(toXorChars("")), decodeString(toXorChars(""))
    };

    static {
        templateNames = (new String[] { decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")) });
    }

    private final String key;

    private final JLabel urlLabel;
    private final JTextField urlField;
    private final JLabel usernameLabel;
    private final JTextField usernameField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JLabel confirmLabel;
    private final JPasswordField confirmField;
    private final JLabel hasherLabel;
    private final JTextField hasherField;
    private final JLabel sqlLabel;
    private final JTextArea sqlArea;
    private final JCheckBox accountTemplateCheck;
    private final JComboBox accountTemplateCombo;

    private final JButton actionButton;
    private final JButton popupButton;
    private final JLabel statementTypeLabel;
    private final JComboBox statementTypeCombo;

    private DBAuthenticationServiceDescriptor descriptor;

    public DBAuthenticationServicePanel(EventContext context, String key) {
        super(context);
        boolean flag = ServiceSetupAction.enabled;
        Assert.notNull(key);
        this.key = key;
        urlLabel = new MarkedLabel();
        urlField = new JTextField();
        usernameLabel = new MarkedLabel();
        usernameField = new JTextField();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        confirmLabel = new JLabel();
        confirmField = new JPasswordField();
        hasherLabel = new JLabel();
        hasherField = new JTextField();
        sqlLabel = new MarkedLabel();
        sqlArea = new JTextArea(sqlRows, columnWidth);
        accountTemplateCheck = new JCheckBox();
        accountTemplateCombo = new JComboBox();
        statementTypeLabel = new JLabel();
        statementTypeCombo = new JComboBox(new String[] { labels[16] });
        actionButton = new JButton(new ServiceSetupAction(this.context, this));
        popupButton = new ContextButton(this.context, templateNames);
        setLabelTexts();
        layoutPanel();
        this.context.bind(AccountTemplatesEvent.class, this);
        if (AbstractEvent.swapPending)
            ServiceSetupAction.enabled = !flag;
    }

    public DBAuthenticationServicePanel(EventContext context, String key, DBAuthenticationServiceDescriptor descriptor) {
        this(context, key);
        setServiceDescriptor(descriptor);
    }

    public boolean accepts(ServiceDescriptor descriptor) {
        return descriptor instanceof DBAuthenticationServiceDescriptor;
    }

    public ServiceDescriptor getServiceDescriptor() {
        return new DBAuthenticationServiceDescriptor(
                urlField.getText(),
                usernameField.getText(),
                new String(passwordField.getPassword()),
                sqlArea.getText(),
                accountTemplateCheck.isSelected() && accountTemplateCombo.getSelectedItem() != null ? accountTemplateCombo.getSelectedItem().toString() : null,
                (hasherField.getText()),
                statementTypeCombo.getSelectedItem().toString()
        );
    }

    public void setServiceDescriptor(ServiceDescriptor serviceDescriptor) {
        descriptor = (DBAuthenticationServiceDescriptor) serviceDescriptor;
        urlField.setText(descriptor.getUrl());
        usernameField.setText(descriptor.getUsername());
        passwordField.setText(descriptor.getPassword());
        confirmField.setText(descriptor.getPassword());
        String hasherClassName = descriptor.getHasherClassName();
        hasherField.setText(hasherClassName != null? hasherClassName : "");
        sqlArea.setText(descriptor.getSql());
        selectAccountTemplate(descriptor.getAccountTemplate());
        statementTypeCombo.setSelectedItem(descriptor.getStatementType());
    }

    public void destroy() {
        context.unbind(AccountTemplatesEvent.class, this);
    }

    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(urlField, (new StringResource(context, labels[3])).toString());
            ComponentVerifier.notEmpty(usernameField, (new StringResource(context, labels[2])).toString());
            ComponentVerifier.isTrue(Arrays.equals(passwordField.getPassword(), confirmField.getPassword()), passwordField, (new StringResource(context, labels[4])).toString());
            ComponentVerifier.notEmpty(sqlArea, (new StringResource(context, labels[5])).toString());
            return true;
        }
        catch (VerificationException ex) {
            (new Notification(context, labels[1], ex.getMessage())).show();
            ex.getComponent().requestFocus();
        }
        return false;
    }

    public void handle(AccountTemplatesEvent templatesEvent) {
        if (!key.equals(templatesEvent.getName()))
            return;
        accountTemplateCombo.setModel(new DefaultComboBoxModel(templatesEvent.getTemplates()));
        if (descriptor != null)
            selectAccountTemplate(descriptor.getAccountTemplate());
    }

    public String toString() {
        return labels[0];
    }

    private void setLabelTexts() {
        urlLabel.setText((new StringResource(context, labels[15])).toString());
        usernameLabel.setText((new StringResource(context, labels[13])).toString());
        passwordLabel.setText((new StringResource(context, labels[11])).toString());
        confirmLabel.setText((new StringResource(context, labels[9])).toString());
        hasherLabel.setText((new StringResource(context, labels[14])).toString());
        sqlLabel.setText((new StringResource(context, labels[12])).toString());
        accountTemplateCheck.setText((new StringResource(context, labels[10])).toString());
        statementTypeLabel.setText((new StringResource(context, labels[8])).toString());
    }

    private void layoutPanel() {
        new EnablingController(accountTemplateCheck, accountTemplateCombo);
        setLayout(new BorderLayout());
        add(new JScrollPane(createFieldsPanel()), labels[7]);
        add(createButtonPanel(), labels[6]);
    }

    private JPanel createFieldsPanel() {
        JPanel panel = new JPanel(new MigLayout("", labels[20], labels[19]));
        panel.add(urlLabel);
        panel.add(urlField, labels[18]);
        panel.add(usernameLabel);
        panel.add(usernameField, labels[18]);
        panel.add(passwordLabel);
        panel.add(passwordField, labels[18]);
        panel.add(confirmLabel);
        panel.add(confirmField, labels[18]);
        panel.add(sqlLabel);
        panel.add(new JScrollPane(sqlArea), labels[17]);
        panel.add(hasherLabel);
        panel.add(hasherField, labels[18]);
        panel.add(accountTemplateCheck, labels[22]);
        panel.add(accountTemplateCombo, labels[21]);
        return panel;
    }

    private JPanel createButtonPanel() {
        JPanel panel = UITools.createButtonsPanel(
                new JButton[] {
                        actionButton, popupButton
                }, 2);
        panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return panel;
    }

    private void selectAccountTemplate(String templateName) {
        boolean flag = ServiceSetupAction.enabled;
        int i = 0;
        for(int size = accountTemplateCombo.getItemCount(); i < size; i++) {
            if (((AccountTemplate) accountTemplateCombo.getItemAt(i)).getName().equals(templateName)) {
                accountTemplateCheck.setSelected(true);
                accountTemplateCombo.setSelectedIndex(i);
                return;
            }
            if (flag)
                break;
        }
        accountTemplateCheck.setSelected(false);
    }

    private static char[] toXorChars(String sourceString) {
        char chars[] = sourceString.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 47;
        return chars;
    }

    private static String decodeString(char chars[]) {
        // each character is XORed with a repeating five-value key
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return (new String(chars)).intern();
    }


}
