/*
 * Edits the settings of a database datastore service: a URL, a user name and a password entered
 * twice. setServiceDescriptor loads a descriptor into the fields, and getServiceDescriptor builds
 * a new one from them. isCorrect is the only place where the URL and user are checked and the two
 * password fields are compared, so callers run it before reading. Labels are filled from string
 * resources in the EventContext, and the same context is handed to the test button's action and to
 * error notifications.
 */
package com.elrorio.inet.mft.management.client.gui.domain.datastore.panels;

import com.elrorio.inet.mft.management.client.gui.common.ServiceDescriptorPanel;
import com.elrorio.inet.mft.management.descriptors.DBStoreServiceDescriptor;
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

/**
 * Panel for DB persistence service. 
 *
 */
final class DBStoreServicePanel
        extends JPanel
        implements ServiceDescriptorPanel {

    /**
     * Resource keys for the four field labels, resolved through StringResource in initLabels.
     */
    private static final String URL = "label.db_url";
    private static final String USER = "label.db_user";
    private static final String PASSWORD = "label.db_password";
    private static final String CONFIRM_PASSWORD = "label.db_password_confirm";

    /**
     * Resource keys for the notification title and the per-field messages that isCorrect uses.
     */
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
    private final JButton testButton;

    public DBStoreServicePanel(EventContext context) {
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
        // Created in the constructor before compose runs, so the button already exists when
        // createButtonsPanel places it.
        testButton = new JButton(new TestDatastoreServiceAction(this.context, this));

        initLabels();
        compose();
    }

    /**
     * Builds the empty panel through the other constructor, then fills the fields from the given
     * descriptor.
     */
    public DBStoreServicePanel(EventContext context, DBStoreServiceDescriptor serviceDescriptor) {
        this(context);

        setServiceDescriptor(serviceDescriptor);
    }

    public boolean accepts(ServiceDescriptor serviceDescriptor) {
        return serviceDescriptor instanceof DBStoreServiceDescriptor;
    }

    /**
     * Reads the fields as they are, without validation, and never reads the confirm field, so a
     * password mismatch is only caught if isCorrect runs first.
     */
    public ServiceDescriptor getServiceDescriptor() {
        return new DBStoreServiceDescriptor(
                urlField.getText(),
                userField.getText(),
                new String(passwordField.getPassword())
        );
    }

    /**
     * Casts without checking, so a descriptor of another type throws ClassCastException; accepts
     * tells callers which type fits. The stored password goes into both password fields so that a
     * freshly loaded descriptor passes the match check in isCorrect.
     */
    public void setServiceDescriptor(ServiceDescriptor serviceDescriptor) {
        DBStoreServiceDescriptor descriptor = (DBStoreServiceDescriptor) serviceDescriptor;
        urlField.setText(descriptor.getUrl());
        userField.setText(descriptor.getUsername());
        passwordField.setText(descriptor.getPassword());
        confirmPasswordField.setText(descriptor.getPassword());
    }
    
    /**
     * Has nothing to release, since this panel binds no handlers to the context.
     */
    public void destroy() { /* no op */ }

    /**
     * Runs the checks in the order URL, user, password match and stops at the first one that
     * throws. The password itself may be empty as long as both fields agree; for example, two
     * empty password fields pass.
     */
    public boolean isCorrect() {
        try {
           ComponentVerifier.notEmpty(urlField, BAD_URL);
           ComponentVerifier.notEmpty(userField, BAD_USER);
           ComponentVerifier.isTrue(
                   Arrays.equals(passwordField.getPassword(), confirmPasswordField.getPassword()),
                   passwordField,
                   BAD_PASSWORD
           );

           return true;
           
        } catch (VerificationException e) {
            // Shows the failing check's message under the input-error title, then focuses the
            // component named by the exception so the user lands on the bad field.
            new Notification(
                    context,
                    INPUT_ERROR,
                    e.getMessage()
            ).show();

            e.getComponent().requestFocus();
            return false;
        }
    }

    public String toString() { return "DB Datastore"; }

    private void initLabels() {
        urlLabel.setText(new StringResource(context, URL).toString());
        userLabel.setText(new StringResource(context, USER).toString());
        passwordLabel.setText(new StringResource(context, PASSWORD).toString());
        confirmPasswordLabel.setText(new StringResource(context, CONFIRM_PASSWORD).toString());
    }

    /**
     * The fields sit in a scroll pane in the centre so they stay reachable when the panel is
     * small, with the button row below them.
     */
    private void compose() {
        setLayout(new BorderLayout());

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
        JPanel panel = UITools.createButtonsPanel(new JButton[] { testButton }, 2);
        // A 12-pixel top gap separates the button row from the fields above it.
        panel.setBorder(BorderFactory.createEmptyBorder(12, 0, 0, 0));

        return panel;
    }
}
