/*
 * Shows and edits a database query authentication setting and converts between the form and a
 * DBAuthenticationServiceDescriptor. The setting holds a connection URL, login user and password,
 * SQL text, an optional password hasher class name, a statement type and an optional account
 * template. setServiceDescriptor fills every field and keeps the descriptor, getServiceDescriptor
 * builds a new one from the fields, and isCorrect validates them first. The template combo box is
 * filled later by AccountTemplatesUpdatedEvent for this panel's domain, and the kept descriptor is
 * used to reselect its template at that point. The constructor binds the panel to the event
 * context, and destroy has to unbind it.
 */
package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import com.elrorio.inet.mft.management.client.gui.common.AddVariableButton;
import com.elrorio.inet.mft.management.client.gui.common.ServiceDescriptorPanel;
import com.elrorio.inet.mft.management.client.gui.events.AccountTemplatesUpdatedEvent;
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

class DBAuthenticationServicePanel extends ContextPanel implements ServiceDescriptorPanel, AccountTemplatesUpdatedEvent.Handler {

    /**
     * Preferred size of the SQL text area: 3 rows of 20 columns.
     */
    private static final int COLUMNS = 20;
    private static final int ROWS = 3;
    /**
     * Names handed to the AddVariableButton on the button row.
     */
    private static final String[] VARIABLES = {
            "username",
            "password",
            "dbcolumn['name']",
    };

    /**
     * Domain this panel belongs to; template events for any other domain are ignored.
     */
    private final String domainName;
    private final JLabel urlLabel;
    private final JTextField urlField;
    private final JLabel userLabel;
    private final JTextField userField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JLabel confirmPasswordLabel;
    private final JPasswordField confirmPasswordField;
    private final JLabel userPasswordHasherLabel;
    private final JTextField userPasswordHasherField;
    private final JLabel sqlLabel;
    private final JTextArea sqlField;
    private final JCheckBox createAccountsBox;
    private final JComboBox templatesBox;
    private final JButton testButton;
    private final JButton addVariableButton;
    private final JLabel statementTypeLabel;
    private final JComboBox statementTypeBox;

    /**
     * Last descriptor given to setServiceDescriptor, or null for a blank panel; it is read again
     * only to reapply its template after the template list is replaced.
     */
    private DBAuthenticationServiceDescriptor descriptor;


    public DBAuthenticationServicePanel(EventContext context, String domainName) {
        super(context);
        Assert.notNull(domainName);
        this.domainName = domainName;
        this.urlLabel = new MarkedLabel();
        this.urlField = new JTextField();
        this.userLabel = new MarkedLabel();
        this.userField = new JTextField();
        this.passwordLabel = new JLabel();
        this.passwordField = new JPasswordField();
        this.confirmPasswordLabel = new JLabel();
        this.confirmPasswordField = new JPasswordField();
        this.userPasswordHasherLabel = new JLabel();
        this.userPasswordHasherField = new JTextField();
        this.sqlLabel = new MarkedLabel();
        this.sqlField = new JTextArea(ROWS, COLUMNS);
        this.createAccountsBox = new JCheckBox();
        this.templatesBox = new JComboBox();
        this.statementTypeLabel = new JLabel();
        // "Query" is the only statement type offered, so it is selected from the start and
        // getServiceDescriptor always finds a selected item here.
        this.statementTypeBox = new JComboBox(new String[]{"Query"});
        this.testButton = new JButton(new TestAuthenticateAction(this.context, this));
        this.addVariableButton = new AddVariableButton(this.context, VARIABLES);
        initLabels();
        compose();

        // Registered after the components are built, because handle works on templatesBox.
        this.context.bind(AccountTemplatesUpdatedEvent.class, this);
    }


    public DBAuthenticationServicePanel(EventContext context, String domainName, DBAuthenticationServiceDescriptor descriptor) {
        this(context, domainName);
        setServiceDescriptor(descriptor);
    }


    public boolean accepts(ServiceDescriptor descriptor) {
        return descriptor instanceof DBAuthenticationServiceDescriptor;
    }


    public ServiceDescriptor getServiceDescriptor() {
        // The password is copied from the field's char array into a String, and the confirmation
        // field is not part of the result. A template name is sent only when the box is ticked and
        // an item is selected.
        return new DBAuthenticationServiceDescriptor(
                urlField.getText(),
                userField.getText(),
                new String(passwordField.getPassword()),
                sqlField.getText(),
                createAccountsBox.isSelected() && templatesBox.getSelectedItem() != null ? templatesBox.getSelectedItem().toString() : null,
                userPasswordHasherField.getText(),
                statementTypeBox.getSelectedItem().toString()
        );
    }


    public void setServiceDescriptor(ServiceDescriptor descriptor) {
        // The cast throws ClassCastException for any other descriptor type, so callers check
        // accepts first.
        this.descriptor = (DBAuthenticationServiceDescriptor) descriptor;
        this.urlField.setText(this.descriptor.getUrl());
        this.userField.setText(this.descriptor.getUsername());
        this.passwordField.setText(this.descriptor.getPassword());
        // The confirmation field gets the same stored password, so an untouched form passes the
        // match check in isCorrect.
        this.confirmPasswordField.setText(this.descriptor.getPassword());
        String hasherClassName = this.descriptor.getHasherClassName();
        // A missing hasher class name is shown as an empty field, so reading the form back yields
        // "" rather than null.
        this.userPasswordHasherField.setText(hasherClassName != null ? hasherClassName : "");
        this.sqlField.setText(this.descriptor.getSql());
        // Before any templates event the list is empty and this unticks the box; handle reapplies
        // the template once templates arrive.
        setAccountTemplate(this.descriptor.getAccountTemplate());
        // In this non-editable combo box, a stored type that is not in the list leaves "Query"
        // selected.
        statementTypeBox.setSelectedItem(this.descriptor.getStatementType());
    }


    public void destroy() {
        // Without this the context keeps delivering template events to a panel that is no longer
        // shown.
        context.unbind(AccountTemplatesUpdatedEvent.class, this);
    }


    /**
     * The checks run in order: URL, user, password match, then SQL. The first failure throws and
     * skips the rest. The hasher class name and the template are not checked.
     */
    public boolean isCorrect() {
        try {
            ComponentVerifier.notEmpty(
                    urlField,
                    new StringResource(context, "DBAuthenticationServicePanel.BAD_URL_MSG").toString()
            );
            ComponentVerifier.notEmpty(
                    userField,
                    new StringResource(context, "DBAuthenticationServicePanel.BAD_USER_MSG").toString()
            );
            // Arrays.equals compares the two char arrays element by element; two empty fields
            // count as a match, so an empty password is accepted.
            ComponentVerifier.isTrue(
                    Arrays.equals(passwordField.getPassword(), confirmPasswordField.getPassword()),
                    passwordField,
                    new StringResource(context, "DBAuthenticationServicePanel.BAD_PASSWORD_MSG").toString()
            );
            ComponentVerifier.notEmpty(
                    sqlField,
                    new StringResource(context, "DBAuthenticationServicePanel.BAD_SQL_MSG").toString()
            );
            return true;

        } catch (VerificationException e) {
            // The failing check's message is shown under the title key, and focus moves to the
            // component carried by the exception.
            new Notification(context, "DBAuthenticationServicePanel.INPUT_ERROR_TITLE", e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }


    public void handle(AccountTemplatesUpdatedEvent event) {
        if (!domainName.equals(event.getDomainName())) {
            return;
        }

        // Replacing the model drops the old selection; for a blank panel DefaultComboBoxModel
        // preselects the first template when the list is not empty, and the checkbox keeps its
        // state.
        templatesBox.setModel(new DefaultComboBoxModel(event.getTemplates()));
        if (descriptor != null) {
            setAccountTemplate(descriptor.getAccountTemplate());
        }
    }


    public String toString() {
        // Fixed display text, unlike the labels, which are read through StringResource.
        return "Database Query Authentication";
    }


    private void initLabels() {
        urlLabel.setText(new StringResource(context, "DBAuthenticationServicePanel.URL_LABEL").toString());
        userLabel.setText(new StringResource(context, "DBAuthenticationServicePanel.USER_LABEL").toString());
        passwordLabel.setText(new StringResource(context, "DBAuthenticationServicePanel.PASSWORD_LABEL").toString());
        confirmPasswordLabel.setText(new StringResource(context, "DBAuthenticationServicePanel.CONFIRM_PASSWORD_LABEL").toString());
        userPasswordHasherLabel.setText(new StringResource(context, "DBAuthenticationServicePanel.USER_PASSWORD_HASHER_LABEL").toString());
        sqlLabel.setText(new StringResource(context, "DBAuthenticationServicePanel.SQL_LABEL").toString());
        createAccountsBox.setText(new StringResource(context, "DBAuthenticationServicePanel.CREATE_ACCOUNTS_BOX").toString());
        statementTypeLabel.setText(new StringResource(context, "DBAuthenticationServicePanel.STATEMENT_TYPE_LABEL").toString());
    }


    private void compose() {
        // The controller is created with the checkbox and the template box and is not stored in a
        // field.
        new EnablingController(createAccountsBox, templatesBox);
        setLayout(new BorderLayout());
        add(new JScrollPane(createDataPanel()), BorderLayout.CENTER);
        add(createButtonsPanel(), BorderLayout.SOUTH);
    }


    private JPanel createDataPanel() {
        // Five columns: labels go in the first and each field spans to the end of its row; the row
        // spec puts a 12-pixel gap between the first two rows.
        JPanel p = new JPanel(new MigLayout("", "[pref!][pref!][pref!][grow,fill][pref!]", "[]12[]"));
        p.add(urlLabel);
        p.add(urlField, "spanx, growx, wrap");
        p.add(userLabel);
        p.add(userField, "spanx, growx, wrap");
        p.add(passwordLabel);
        p.add(passwordField, "spanx, growx, wrap");
        p.add(confirmPasswordLabel);
        p.add(confirmPasswordField, "spanx, growx, wrap");
        p.add(sqlLabel);
        // The SQL area gets its own scroll pane inside the outer one and grows both ways.
        p.add(new JScrollPane(sqlField), "spanx, growx, growy, wrap");
        p.add(userPasswordHasherLabel);
        p.add(userPasswordHasherField, "spanx, growx, wrap");
        // The checkbox spans the first two columns and the template box takes the third, ending
        // the row.
        p.add(createAccountsBox, "span 2");
        p.add(templatesBox, "wrap");
        return p;
    }


    private JPanel createButtonsPanel() {
        JPanel p = UITools.createButtonsPanel(new JButton[]{testButton, addVariableButton}, 2);
        p.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return p;
    }


    /**
     * Linear search by template name. Example: with templates "a" and "b" and name "b", the box is
     * ticked and index 1 is selected. A null or unknown name, or an empty list, unticks the box
     * and leaves the selection unchanged.
     */
    private void setAccountTemplate(String accountTemplateName) {
        int templateCount = templatesBox.getItemCount();
        for (int i = 0; i < templateCount; i++) {
            AccountTemplate template = (AccountTemplate) templatesBox.getItemAt(i);
            if (template.getName().equals(accountTemplateName)) {
                createAccountsBox.setSelected(true);
                templatesBox.setSelectedIndex(i);
                return;
            }
        }

        createAccountsBox.setSelected(false);
    }
}
