package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourceCredentialsDialog;
import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.MessagePrompt;
import com.elrorio.inet.mft.subsystems.gui.operation.ReverseProxyTestListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ReverseProxyTestTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

final class WebDavResourceAction extends ContextAction implements ReverseProxyTestListener {

    private static final String actionName;
    private static final String actionDescription;
    private static final String helpText;
    private static final String errorTitle;
    private static final String confirmMessage;
    private static final String successMessage;
    
    private final WebDavResourcePanel model;
    private final ReverseProxyTestTask operation;
    private final MessagePrompt clearOperation;

    public WebDavResourceAction(EventContext context, WebDavResourcePanel model) {
        super(context, actionName, actionDescription);

        Assert.notNull(model);
        this.model = model;

        operation = new ReverseProxyTestTask(
                new IndeterminateProgressDialog(this.model, false),
                new ManagerErrorDialog(this.model));

        clearOperation = new MessagePrompt(this.model);
    }

    public void actionPerformed(ActionEvent e) {
        if (!model.isCorrect()) {
            return;
        }
        WebDavResourceDescriptor webDavResourceDescriptor = (WebDavResourceDescriptor) model.getDescriptor();
        if (webDavResourceDescriptor.getUsingCredentials()) {
            ResourceCredentialsDialog dialog = new ResourceCredentialsDialog(context);
            if (promptCredentials(dialog)) {
                return;
            }
            webDavResourceDescriptor.setUsername(dialog.getUsername());
            webDavResourceDescriptor.setPassword(dialog.getPassword());
        }
        operation.runTest(this, webDavResourceDescriptor);
    }

    public void onCompleted(ReverseProxyTestTask dialog) {
        clearOperation.show();
    }

    public void onCancelled(ReverseProxyTestTask dialog) {
    }

    private boolean promptCredentials(ResourceCredentialsDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    // First stage of restoring an obfuscated string constant
    private static char[] toKeyChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x58;
        }
        return chars;
    }

    // Second stage: XOR each char with a repeating five-char key
    private static String decodeKey(char[] chars) {
        int i =
                (chars =
                        chars).length & 0xFFFFFFFF;
        int j = 0;
        final char[] decoded = chars;
        for (;i > j; j++) {
            decoded[j] = (char) (decoded[j] ^ "Z))vX"
                    .toCharArray()[(j % "Z))vX".toCharArray().length)]);
        }
        return new String(decoded).intern();
    }
    
    static {
        actionName = decodeKey(toKeyChars(""));
        actionDescription = decodeKey(toKeyChars(""));
        helpText = decodeKey(toKeyChars(""));
        errorTitle = decodeKey(toKeyChars(""));
        confirmMessage = decodeKey(toKeyChars(""));
        successMessage = decodeKey(toKeyChars(""));
    }
}
