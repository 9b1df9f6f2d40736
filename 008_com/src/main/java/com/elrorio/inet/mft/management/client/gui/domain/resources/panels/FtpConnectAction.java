package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.domain.resources.CredentialsPromptDialog;
import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ShortManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.ErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.operation.TransferListener;
import com.elrorio.inet.mft.subsystems.gui.operation.TestReverseProxyTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

final class FtpConnectAction extends ContextAction implements TransferListener {

    private final FtpResourcePanel model;
    private final TestReverseProxyTask runner;
    private final ErrorDialog closeHandler;


    public FtpConnectAction(EventContext context, FtpResourcePanel model) {
        super(context, ACTION_NAME, ACTION_DESCRIPTION);

        Assert.notNull(model);
        this.model = model;

        runner = new TestReverseProxyTask(new BusyDialog(Registry.getFrame()), new ShortManagerErrorDialog(Registry.getFrame()));
        closeHandler = new ErrorDialog(this.model);
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Action
    //
    ///////////////////////////////////////////////////////////////////////////

    public void actionPerformed(ActionEvent e) {
        if (!model.isCorrect()) {
            return;
        }

        FtpResourceDescriptor descriptor = (FtpResourceDescriptor) model.createDescriptor();
        if (descriptor.getUsingCredentials()) {
            CredentialsPromptDialog dialog = new CredentialsPromptDialog(context);
            if (runCredentialsDialog(dialog)) {
                return;
            }
            descriptor.setUsername(dialog.getUsername());
            descriptor.setPassword(dialog.getPassword());
        }
        runner.execute(this, descriptor);
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // TransferListener implementation
    //
    ///////////////////////////////////////////////////////////////////////////

    public void onTransferDone(TestReverseProxyTask runner) {
        closeHandler.showError();
    }

    public void onTransferFailed(TestReverseProxyTask runner) {
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Implementation details
    //
    ///////////////////////////////////////////////////////////////////////////

    private boolean runCredentialsDialog(CredentialsPromptDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private static final String ACTION_NAME;
    private static final String ACTION_DESCRIPTION;
    private static final String RESERVED_TEXT = decode(prepare(""));
    private static final String RESERVED_LABEL;
    private static final String RESERVED_MESSAGE;
    private static final String RESERVED_TITLE;

    static {
        ACTION_NAME = decode(prepare(""));
        RESERVED_MESSAGE = decode(prepare(""));
        RESERVED_LABEL = decode(prepare(""));
        ACTION_DESCRIPTION = decode(prepare(""));
        RESERVED_TITLE = decode(prepare(""));
    }

    // Decodes the masked string constants.
    private static char[] prepare(String string) {
        char[] ch = string.toCharArray();
        if (ch.length < 2) {
            ch[0] = (char) (ch[0] ^ 0x4f);
        }
        return ch;
    }

    private static String decode(char[] ch) {
        for (int i = 0; i < ch.length; i++) {
            ch[i] = (char) (ch[i] ^ (i % 5 == 0 ? 0xc : i % 5 == 1 ? 0x5b : i % 5 == 2 ? 0x31 : i % 5 == 3 ? 0x49 : 0x4f));
        }
        return new String(ch).intern();
    }
}
