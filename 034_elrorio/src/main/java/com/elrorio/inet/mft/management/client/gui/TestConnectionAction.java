package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

final class TestConnectionAction extends ContextAction {

    private static final String actionName = decode(toKeyedChars(""));
    private static final String actionDescription = decode(toKeyedChars(""));
    private static final String successMessage = decode(toKeyedChars(""));
    private static final String failureMessage = decode(toKeyedChars(""));
    private static final String successTitle = decode(toKeyedChars(""));
    private static final String failureTitle = decode(toKeyedChars(""));

    private final FtpResourcePanel selector;

    public TestConnectionAction(EventContext context, FtpResourcePanel selector) {
        super(context, actionName, actionDescription);
        Assert.notNull(selector);
        this.selector = selector;
    }

    public void actionPerformed(ActionEvent e) {
        if (!selector.isCorrect()) {
            return;
        }
        FtpResourceDescriptor descriptor = (FtpResourceDescriptor) selector.getResourceDescriptor();
        if (descriptor.getUsingCredentials()) {
            CredentialsDialog credentialsDialog = new CredentialsDialog(context);
            if (promptCredentials(credentialsDialog)) return;
            descriptor.setUsername(credentialsDialog.getUsername());
            descriptor.setPassword(credentialsDialog.getPassword());
        }
        try {
            ResourceLoader loader = new ResourceLoader(context, descriptor);
            loader.runToCompletion();
            new Notification(context, successTitle, successMessage, 1).show();
        } catch (Throwable ex) {
            new ErrorEvent(context, ex, true).fire();
        }
    }

    private boolean promptCredentials(CredentialsDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private static char[] toKeyedChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] ^= 0x22;
        return ac;
    }

    private static String decode(char ac[]) {
        for (int i = 0, j = ac.length; i < j; i++)
            switch(i % 5) {
                case 0:
                    ac[i] ^= 0x28;
                    break;

                case 1:
                    ac[i] ^= 0x50;
                    break;

                case 2:
                    ac[i] ^= 0x79;
                    break;

                case 3:
                    ac[i] ^= 0x4a;
                    break;

                default:
                    ac[i] ^= 0x22;
                    break;
            }

        return (new String(ac)).intern();
    }

}
