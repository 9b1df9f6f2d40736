/*
 * Button action that tests a panel's current service settings against the manager. It returns
 * early if the panel's validation fails or the credentials dialog is cancelled. Otherwise it
 * snapshots the panel's descriptor, asks for a login and password, and runs
 * TestAuthenticationServiceTask with them. Success shows a notification, and any failure is passed
 * on as an ErrorEvent.
 */
package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import com.elrorio.inet.mft.management.client.gui.common.ServiceDescriptorPanel;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

public class TestAuthenticateAction extends ContextAction {
    private static final String ID = "TestAuthenticateAction.ID";
    private static final String MNEMONIC = "TestAuthenticateAction.MNEMONIC";
    private static final String TITLE_OK = "TestAuthenticateAction.TITLE_TEST_OK";
    private static final String MSG_OK = "TestAuthenticateAction.MSG_TEST_OK";
    private final ServiceDescriptorPanel panel;

    public TestAuthenticateAction(EventContext context, ServiceDescriptorPanel panel) {
        super(context, ID, MNEMONIC);
        Assert.notNull(panel);
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        if (!panel.isCorrect()) {
            return;
        }
        // The descriptor is read only after validation passes, so the test never runs with fields
        // that failed isCorrect.
        ServiceDescriptor serviceDescriptor = panel.getServiceDescriptor();
        AuthenticationCredentialsDialog dialog = new AuthenticationCredentialsDialog(context);
        if (canceled(dialog)) {
            return;
        }
        String login = dialog.getLogin();
        String password = dialog.getPassword();
        try {
            // The success notification is reached only if perform returns normally. Catching
            // Throwable routes every failure, including errors, to the ErrorEvent.
            new TestAuthenticationServiceTask(context, serviceDescriptor, login, password).perform();
            new Notification(context, TITLE_OK, MSG_OK, 1).show();
        } catch (Throwable e) {
            new ErrorEvent(context, e, true).fire();
        }
    }

    private boolean canceled(AuthenticationCredentialsDialog dialog) {
        // Showing, disposing and then reading the flag means the dialog's cancel state must still
        // be readable after dispose.
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

}
