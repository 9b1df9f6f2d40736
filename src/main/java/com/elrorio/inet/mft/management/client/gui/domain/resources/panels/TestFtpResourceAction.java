/*
 * Button action that tests the FTP resource described by its panel. It first lets the panel
 * validate and stops if validation fails. It then builds a new descriptor from the panel. If that
 * descriptor says credentials are used, it asks for a login and password in a dialog and stops if
 * the dialog is canceled. Finally it runs TestResourceTask, shows a success notification, and
 * turns any Throwable into an ErrorEvent.
 */
package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.mft.management.client.gui.domain.resources.TestResourceTask;
import com.elrorio.inet.mft.management.client.gui.domain.resources.TestUserCredentialsDialog;
import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

final class TestFtpResourceAction extends ContextAction {
    private static final String ID = "action.test_resource";
    private static final String MNEMONIC = "action.test_resource_mnemonic";
    private static final String OK_MSG = "msg.test_resource_ok";
    private static final String ERROR_MSG = "msg.test_resource_error";
    private static final String OK_TITLE = "title.test_ok";
    private static final String ERROR_TITLE = "title.test_error";

    private final FtpResourcePanel panel;

    public TestFtpResourceAction(EventContext context, FtpResourcePanel panel) {
        super(context, ID, MNEMONIC);
        Assert.notNull(panel);
        this.panel = panel;
    }

    /**
     * The dialog's login and password go only into the descriptor built for this test; the panel's
     * fields are left untouched.
     */
    public void actionPerformed(ActionEvent event) {
        if (!panel.isCorrect()) {
            return;
        }
        FtpResourceDescriptor resourceDescriptor = (FtpResourceDescriptor)panel.getResourceDescriptor();
        if (resourceDescriptor.getUsingCredentials()) {
            TestUserCredentialsDialog dialog = new TestUserCredentialsDialog(context);
            if (canceled(dialog)) {
                return;
            }
            resourceDescriptor.setUsername(dialog.getLogin());
            resourceDescriptor.setPassword(dialog.getPassword());
        }
        try {
            new TestResourceTask(context, resourceDescriptor).perform();
            new Notification(context, OK_TITLE, OK_MSG, 1).show();
        } catch (Throwable e) {
            new ErrorEvent(context, e, true).fire();
        }
    }

    /**
     * Shows the dialog, disposes it, and then reports whether the user canceled.
     */
    private boolean canceled(TestUserCredentialsDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }
}
