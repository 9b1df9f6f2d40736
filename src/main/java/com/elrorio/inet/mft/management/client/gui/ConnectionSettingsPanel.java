/*
 * Form for the connection host, port and password; the host and port rows are left out when
 * passwordOnly is set. The initial values are written into the fields after composing. The getters
 * read them back: the host trimmed, the port as an int and the password copied out of the field's
 * char array. isCorrect requires a non-empty host and password. On the first failure it shows a
 * notification and moves focus to the field that failed.
 */
package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.StandardPanel;
import com.elrorio.util.gui.elements.MarkedLabel;
import com.elrorio.util.gui.elements.PortSpinner;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.Verifiable;
import com.elrorio.util.gui.tools.VerificationException;

import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

class ConnectionSettingsPanel extends StandardPanel implements Verifiable {

    private static final String ID            = "panel.connection_settings";
    private static final String HOST          = "label.host";
    private static final String PORT          = "label.port";
    private static final String PASSWORD      = "label.password";
    private static final String INPUT_ERROR   = "title.input_error";
    private static final String BAD_HOST      = "msg.bad_host";
    private static final String BAD_PASSWORD  = "msg.bad_password";
    /**
     * Width, in columns, of the host and password text fields.
     */
    private static final int DEFAULT_COLUMNS  = 15;

    private final EventContext context;
    private final JLabel hostLabel;
    private final JTextField hostField;
    private final JLabel portLabel;
    private final PortSpinner portField;
    private final JLabel passwordLabel;
    private final JPasswordField passwordField;

    public ConnectionSettingsPanel(EventContext context, String host, int port, String password, boolean passwordOnly) {
        super();

        Assert.notNull(context);
        this.context = context;
        hostLabel = new MarkedLabel();
        hostField = new JTextField(DEFAULT_COLUMNS);
        portLabel = new JLabel();
        // The spinner is bounded to the valid TCP port range, 1 to 65535.
        portField = new PortSpinner(1, 65535);
        passwordLabel = new MarkedLabel();
        passwordField = new JPasswordField(DEFAULT_COLUMNS);

        initLabels();
        compose(passwordOnly);
        // Host and port get values even in password-only mode, because the fields exist even when
        // they are not added to the panel.
        hostField.setText(host);
        portField.setIntValue(port);
        passwordField.setText(password);
    }

    public String getHost() {
        return hostField.getText().trim();
    }

    public int getPort() {
        return portField.getIntValue();
    }

    public String getPassword() {
        return new String(passwordField.getPassword());
    }

    public boolean isCorrect() {
        try {
            // The host is checked before the password, so when both are empty the host message is
            // shown.
            ComponentVerifier.notEmpty(hostField, BAD_HOST);
            ComponentVerifier.notEmpty(passwordField, BAD_PASSWORD);
            return true;
        } catch (VerificationException e) {
            new Notification(context, INPUT_ERROR, e.getMessage()).show();
            e.getComponent().requestFocus();
            return false;
        }
    }

    /**
     * The panel's text form is its localized title, looked up by ID.
     */
    public String toString() {
        return new StringResource(context, ID).toString();
    }

    private void initLabels() {
        hostLabel.setText(new StringResource(context, HOST).toString());
        portLabel.setText(new StringResource(context, PORT).toString());
        passwordLabel.setText(new StringResource(context, PASSWORD).toString());
    }

    private void compose(boolean passwordOnly) {
        if (!passwordOnly) {
            addTextField(hostLabel, hostField);
            addSpinner(portLabel, portField);
        }
        addTextField(passwordLabel, passwordField);
        // finish is called once, after all rows have been added.
        finish();
    }

}
