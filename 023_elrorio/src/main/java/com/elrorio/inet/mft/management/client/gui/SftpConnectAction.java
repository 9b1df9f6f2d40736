package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

final class SftpConnectAction extends ContextAction {

    private static final String name = decode(toCharArray(""));
    private static final String description = decode(toCharArray(""));
    private static final String successMessage = decode(toCharArray(""));
    private static final String helpText = decode(toCharArray(""));
    private static final String successTitle;
    private static final String tooltip = decode(toCharArray(""));

    private final SftpResourcePanel source;

    static {
        successTitle = decode(toCharArray(""));
    }

    public SftpConnectAction(EventContext context, SftpResourcePanel source) {
        super(context, name, description);
        Assert.notNull(source);
        this.source = source;
    }

    public void actionPerformed(ActionEvent e) {
        if (!source.isCorrect()) {
            return;
        }

        SftpResourceDescriptor descriptor = (SftpResourceDescriptor) source.getDescriptor();

        if (descriptor.getUsingCredentials()) {
            CredentialsDialog credentialsDialog = new CredentialsDialog(context);
            if (showAndCheckCanceled(credentialsDialog)) {
                return;
            }

            descriptor.setUsername(credentialsDialog.getUsername());
            descriptor.setPassword(credentialsDialog.getPassword());
        }

        try {
            new LdapAccessTask(context, descriptor).perform();
            new Notification(context, successTitle, successMessage, 1).show();
        } catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
        }
    }

    private boolean showAndCheckCanceled(CredentialsDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private static char[] toCharArray(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x20;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a five-value key cycle
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
