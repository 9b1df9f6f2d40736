/*
 * Edits the settings of a database-backed log service: a URL, a user name and a password entered
 * twice. setServiceDescriptor loads a descriptor into the fields, and getServiceDescriptor builds
 * a new one from them. isCorrect validates the fields and reports the first problem to the user,
 * and a test button runs TestLogServiceAction with this panel. accepts tells callers which
 * descriptor type the panel can edit. setServiceDescriptor relies on that check because it casts
 * without testing.
 */
package com.elrorio.inet.mft.management.client.gui.domain.logging.panels;

import com.elrorio.inet.mft.management.client.gui.common.ServiceDescriptorPanel;
import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.StandardPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.VerificationException;

import java.awt.BorderLayout;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

final class DBLogServicePanel extends JPanel implements ServiceDescriptorPanel {

    /**
     * These are keys looked up as string resources through the context, not literal display texts.
     */
    private static final String URL = "label.db_url";
    private static final String USER = "label.db_user";
    private static final String PASSWORD = "label.db_password";
    private static final String CONFIRM_PASSWORD = "label.db_password_confirm";
    private static final String INPUT_ERROR = "title.input_error";
    private static final String BAD_URL = "msg.bad_db_url";
    private static final String BAD_USER = "msg.bad_db_user";
    private static final String BAD_PASSWORD = "msg.bad_db_password";

    private final EventContext context;

    private final JLabel urlLabel;
    private final JTextField urlField;
    private final JLabel userLabel;
    private final JTextField userField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;
    private final JLabel confirmPasswordLabel;
    private final JPasswordField confirmPasswordField;
    protected final JButton testButton;

    public DBLogServicePanel(EventContext context) {
        Assert.notNull(context);
        this.context = context;

        urlLabel = new MarkedLabel();
        urlField = new JTextField();
        userLabel = new MarkedLabel();
        userField = new JTextField();
        passwordLabel = new JLabel();
        passwordField = new JPasswordField();
        confirmPasswordLabel = new JLabel();
        confirmPasswordField = new JPasswordField();
        // The test action receives this panel. It is built here so the button exists before
        // compose places it in the button row.
        testButton = new JButton(new TestLogServiceAction(this.context, this));

        initLabels();
        compose();
    }

    /**
     * Opens the panel pre-filled from an existing descriptor. The one-argument constructor runs
     * first, so all fields exist before they are set.
     */
    public DBLogServicePanel(EventContext context, DBLogServiceDescriptor descriptor) {
        this(context);
        setServiceDescriptor(descriptor);
    }

    public boolean accepts(ServiceDescriptor descriptor) {
        return descriptor instanceof DBLogServiceDescriptor;
    }

    public ServiceDescriptor getServiceDescriptor() {
        // Only the first password field goes into the descriptor; the confirmation field matters
        // only to isCorrect. Callers who need the two entries to match must run isCorrect before
        // this.
        return new DBLogServiceDescriptor(urlField.getText(), userField.getText(), new String(passwordField
                .getPassword()));
    }

    public void setServiceDescriptor(ServiceDescriptor descriptor) {
        // The cast is unchecked, so a descriptor of any other type throws ClassCastException;
        // accepts is the test to run first. Both password fields get the stored password, so an
        // unchanged form passes the match check.
        DBLogServiceDescriptor dbLogDescriptor = (DBLogServiceDescriptor) descriptor;
        urlField.setText(dbLogDescriptor.getUrl());
        userField.setText(dbLogDescriptor.getUsername());
        passwordField.setText(dbLogDescriptor.getPassword());
        confirmPasswordField.setText(dbLogDescriptor.getPassword());
    }

    public void destroy() {

    }

    public boolean isCorrect() {
        try {
            // Checks run in this order: URL, then user, then password match. The first failing
            // check throws, so only one message is shown at a time.
            ComponentVerifier.notEmpty(urlField, new StringResource(context, BAD_URL).toString());
            ComponentVerifier.notEmpty(userField, new StringResource(context, BAD_USER).toString());
            // Arrays.equals compares the two char arrays element by element. Two empty fields are
            // equal, so an empty password passes as long as the confirmation is empty too.
            ComponentVerifier.isTrue(Arrays.equals(passwordField.getPassword(), confirmPasswordField.getPassword()),
                    passwordField, new StringResource(context, BAD_PASSWORD).toString());
            return true;
        } catch (VerificationException e) {
            // The exception carries both the message and the failing component. That component
            // gets focus, so the user lands on the field to fix.
            new Notification(context, INPUT_ERROR, e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    public String toString() {
        return "Database Log";
    }

    private void initLabels() {
        urlLabel.setText(new StringResource(context, URL).toString());
        userLabel.setText(new StringResource(context, USER).toString());
        passwordLabel.setText(new StringResource(context, PASSWORD).toString());
        confirmPasswordLabel.setText(new StringResource(context, CONFIRM_PASSWORD).toString());
    }

    private void compose() {
        setLayout(new BorderLayout());
        // Only the field area scrolls; the test button stays fixed below it.
        add(new JScrollPane(createDataPanel()), BorderLayout.CENTER);
        add(createButtonsPanel(), BorderLayout.SOUTH);
    }

    private JPanel createDataPanel() {
        StandardPanel panel = new StandardPanel();
        panel.addTextField(urlLabel, urlField);
        panel.addTextField(userLabel, userField);
        panel.addTextField(passwordLabel, passwordField);
        panel.addTextField(confirmPasswordLabel, confirmPasswordField);
        panel.finish();
        panel.setBorder(UITools.createRecommendedBorder());
        return panel;
    }

    private JPanel createButtonsPanel() {
        JPanel panel = UITools.createButtonsPanel(new JButton[] {testButton}, 2);
        // A 12-pixel empty top border sets the button row apart from the fields above.
        panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));
        return panel;
    }
}
