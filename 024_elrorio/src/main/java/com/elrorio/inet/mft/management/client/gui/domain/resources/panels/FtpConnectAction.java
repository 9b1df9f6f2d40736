package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.mft.management.client.gui.domain.resources.CredentialsPromptDialog;
import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ErrorNotifier;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.ItemChangeListener;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.ReverseProxyTestTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

final class FtpConnectAction extends ContextAction implements ItemChangeListener {

    private static final String ICON_PATH = decodeString(toXorChars(""));
    private static final String ACCELERATOR = decodeString(toXorChars(""));
    private static final String NAME = decodeString(toXorChars(""));
    private static final String DESCRIPTION = decodeString(toXorChars(""));
    private static final String TOOLTIP = decodeString(toXorChars(""));
    private static final String KEY = decodeString(toXorChars(""));
    private final FtpResourcePanel descriptorSource;
    private final ReverseProxyTestTask connector;
    private final ErrorNotifier completionHandler;

    public FtpConnectAction(EventContext context, FtpResourcePanel descriptorSource) {
        super(context, NAME, DESCRIPTION);
        Assert.notNull(descriptorSource);
        this.descriptorSource = descriptorSource;
        this.connector = new ReverseProxyTestTask(
                new IndeterminateProgressDialog(this.descriptorSource, false),
                new ManagerErrorDialog(this.descriptorSource)
        );
        this.completionHandler = new ErrorNotifier(this.descriptorSource);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (!descriptorSource.isCorrect()) {
            return;
        }
        FtpResourceDescriptor descriptor = (FtpResourceDescriptor) descriptorSource.getDescriptor();
        if (descriptor.getUsingCredentials()) {
            CredentialsPromptDialog credentialsDialog = new CredentialsPromptDialog(context);
            if (promptCredentials(credentialsDialog)) {
                return;
            }
            descriptor.setUsername(credentialsDialog.getUsername());
            descriptor.setPassword(credentialsDialog.getPassword());
        }
        connector.startTest(this, descriptor);
    }

    @Override
    public void onItemAdded(ReverseProxyTestTask t) {
        completionHandler.showError();
    }

    @Override
    public void onItemRemoved(ReverseProxyTestTask t) {
    }

    // Shows the dialog modally; returns true when the user cancelled it
    private boolean promptCredentials(CredentialsPromptDialog credentialsDialog) {
        credentialsDialog.setVisible(true);
        credentialsDialog.dispose();
        return credentialsDialog.isCanceled();
    }

    private static char[] toXorChars(String value) {
        char[] secretChars = value.toCharArray();
        if (secretChars.length < 2) {
            secretChars[0] = (char) (secretChars[0] ^ 0x0C);
        }
        return secretChars;
    }

    // XORs each character with a key that cycles over five values
    private static String decodeString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] = (char) (chars[i] ^ getXorPair(i));
        }
        return new String(chars).intern();
    }

    private static char getXorPair(int i) {
        String xpa = "";
        switch (i % 5) {
            case 0:
                xpa = "-";
                break;
            case 1:
                xpa = "f";
                break;
            case 2:
                xpa = "3";
                break;
            case 3:
                xpa = "\n";
                break;
            case 4:
                xpa = "\f";
                break;
        }
        return xpa.toCharArray()[0];
    }
}
