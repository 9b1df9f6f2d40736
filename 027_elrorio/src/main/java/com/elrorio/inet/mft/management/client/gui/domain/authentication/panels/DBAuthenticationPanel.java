package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import com.elrorio.inet.mft.management.client.gui.common.ResourceButton;
import com.elrorio.inet.mft.management.client.gui.common.ServicePanel;
import com.elrorio.inet.mft.management.client.gui.events.AccountTemplatesEvent;
import com.elrorio.inet.mft.management.client.gui.events.TemplatesListener;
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

class DBAuthenticationPanel extends ContextPanel implements ServicePanel, TemplatesListener{

    private static final int columns = 20;
    private static final int rows = 3;
    private static final String[] classPath;
    private static final String[] strings;
    static {
        strings = new String[]{
             /* 0 */ toStr(toChars("")),
             /* 1 */ toStr(toChars("")),
             /* 2 */ toStr(toChars("")),
             /* 3 */ toStr(toChars("")),
             /* 4 */ toStr(toChars("")),
             /* 5 */ toStr(toChars("")),
             /* 6 */ toStr(toChars("")),
             /* 7 */ toStr(toChars("")),
             /* 8 */ toStr(toChars("")),
             /* 9 */ toStr(toChars("")),
            /* 10 */ toStr(toChars("")),
            /* 11 */ toStr(toChars("")),
            /* 12 */ toStr(toChars("")),
            /* 13 */ toStr(toChars("")),
            /* 14 */ toStr(toChars("")),
            /* 15 */ toStr(toChars("")),
            /* 16 */ toStr(toChars("")),
            /* 17 */ toStr(toChars("")),
            /* 18 */ toStr(toChars("")),
            /* 19 */ toStr(toChars("")),
            /* 20 */ toStr(toChars("")),
            /* 21 */ toStr(toChars("")),
            /* 22 */ toStr(toChars("")),
            /* 23 */ toStr(toChars("")),
            /* 24 */ toStr(toChars("")),
            /* 25 */ toStr(toChars("")),
            /* 26 */ toStr(toChars("")),
        };
        classPath = new String[] {toStr(toChars("")), toStr(toChars("")), toStr(toChars(""))};

    }

    private final String name;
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
    private final JCheckBox templateCheckBox;
    private final JComboBox templateComboBox;
    private final JButton testButton;
    private final JButton classPathButton;
    private final JLabel statementTypeLabel;
    private final JComboBox statementTypeComboBox;
    private DBAuthenticationServiceDescriptor descriptor;

    public DBAuthenticationPanel(EventContext eventContext, String name) {
        super(eventContext);

        Assert.notNull(name);
        this.name = name;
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
        sqlArea = new JTextArea(rows, columns);
        templateCheckBox = new JCheckBox();
        templateComboBox = new JComboBox();
        statementTypeLabel = new JLabel();
        statementTypeComboBox = new JComboBox(
                new String[] {strings[23]}
        );
        testButton = new JButton(new AddTemplateAction(context, this));
        classPathButton = new ResourceButton(context, classPath);
        applyLabelText();
        layoutPanels();
        context.bind(AccountTemplatesEvent.class, this);
    }

    public DBAuthenticationPanel(EventContext context, String name, DBAuthenticationServiceDescriptor descriptor) {
        this(context, name);
        setDescriptor(descriptor);
    }

    public boolean supports(ServiceDescriptor descriptor) {
        return descriptor instanceof DBAuthenticationServiceDescriptor;
    }

    public ServiceDescriptor createDescriptor() {
        return new DBAuthenticationServiceDescriptor(urlField.getText(), usernameField.getText(), new String(passwordField.getPassword()), sqlArea.getText(), templateCheckBox.isSelected() && templateComboBox.getSelectedItem() != null ? templateComboBox.getSelectedItem().toString() : null, hasherField.getText(), statementTypeComboBox.getSelectedItem().toString());
    }

    public void setDescriptor(ServiceDescriptor descriptor) {
        this.descriptor = (DBAuthenticationServiceDescriptor) descriptor;
        urlField.setText(this.descriptor.getUrl());
        usernameField.setText(this.descriptor.getUsername());
        passwordField.setText(this.descriptor.getPassword());
        confirmField.setText(this.descriptor.getPassword());
        final String hasherClassName = this.descriptor.getHasherClassName();
        hasherField.setText(hasherClassName != null ? hasherClassName : "");
        sqlArea.setText(this.descriptor.getSql());
        selectTemplate(this.descriptor.getAccountTemplate());
        statementTypeComboBox.setSelectedItem(this.descriptor.getStatementType());
    }

    public void unregisterListener() {
        context.unbind(AccountTemplatesEvent.class, this);
    }

    public boolean isCorrect() {
        try {

            ComponentVerifier.notEmpty(urlField, new StringResource(context, strings[1]).toString());
            ComponentVerifier.notEmpty(usernameField, new StringResource(context, strings[3]).toString());
            ComponentVerifier.isTrue(Arrays.equals(passwordField.getPassword(), confirmField.getPassword()), passwordField, new StringResource(context, strings[2]).toString());
            ComponentVerifier.notEmpty(sqlArea, new StringResource(context, strings[0]).toString());
            return true;
        } catch (VerificationException e) {
            new Notification(context, strings[4], e.getMessage()).show();
            e.getComponent().requestFocus();
        }
        return false;
    }

    public void onAccountTemplatesChanged(AccountTemplatesEvent event) {
        if (!name.equals(event.getName())) {
            return;
        }
        templateComboBox.setModel(new DefaultComboBoxModel(event.getTemplates()));
        if (descriptor != null) {
            selectTemplate(descriptor.getAccountTemplate());
        }
    }

    @Override
    public String toString() {
        return strings[24];
    }

    private void applyLabelText() {
        urlLabel.setText(new StringResource(context, strings[18]).toString());
        usernameLabel. setText(new StringResource(context, strings[21]). toString());
        passwordLabel.setText(new StringResource(context, strings[19]).toString());
        confirmLabel.setText(new StringResource(context, strings[16]).toString());
        hasherLabel.setText(new StringResource(context, strings[17]).toString());
        sqlLabel.setText(new StringResource(context, strings[22]).toString());
        templateCheckBox.setText(new StringResource(context, strings[15]).toString());
        statementTypeLabel.setText(new StringResource(context, strings[20]).toString());
    }

    private void layoutPanels() {
        setLayout(new BorderLayout());
        add(new JScrollPane(createFieldsPanel()), strings[14]);
        add(createButtonPanel(), strings[13]);
    }

    private JPanel createFieldsPanel() {
        JPanel c = new JPanel(new MigLayout(strings[7], strings[10], strings[5]));
        c. add(urlLabel);
        c.add(urlField, strings[6]);
        c.add(usernameLabel);
        c.add(usernameField, strings[6]);
        c. add(passwordLabel);
        c.add(passwordField, strings[6]);
        c.add(confirmLabel);
        c.add(confirmField, strings[6]);
        c.add(sqlLabel, strings[9]);
        c.add(new JScrollPane(sqlArea), strings[8]);
        c.add(hasherLabel);
        c.add(hasherField, strings[6]);
        new EnablingController(templateCheckBox, new JComponent[] {templateComboBox});
        templateCheckBox.setSelected(true);
        c.add(templateCheckBox, strings[11]);
        c.add(templateComboBox, strings[12]);
        c.setBorder(UITools.createRecommendedBorder());
        return c;
    }

    private JPanel createButtonPanel() {
        JPanel b = new JPanel(new MigLayout(strings[7], strings[26], ""));
        b. add(classPathButton);
        b. add(testButton, strings[25]);
        b.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return b;
    }

    private void selectTemplate(String name) {
        for (int i = 0, ii = templateComboBox.getItemCount(); i < ii; i++) {
            AccountTemplate at = (AccountTemplate) templateComboBox.getItemAt(i);
            if (at.getName().equals(name)) {
                templateCheckBox.setSelected(true);
                templateComboBox.setSelectedIndex(i);
                return;
            }
        }
        templateCheckBox.setSelected(false);
    }

    private static char[] toChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x28;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String toStr(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
