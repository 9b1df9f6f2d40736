package com.elrorio.inet.mft.management.client.gui.domain.authentication.panels;

import com.elrorio.inet.transfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.ServiceDescriptorEditor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.AuthenticationTestListener;
import com.elrorio.inet.mft.subsystems.gui.AuthenticationTestTask;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.MessageBox;
import com.elrorio.inet.mft.subsystems.gui.ServiceErrorDialog;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.Component;
import java.awt.event.ActionEvent;

public class AuthenticationAction extends ContextAction implements FormListener, AuthenticationTestListener {

    private static final String ACTION_NAME;
    private static final String ACTION_DESCRIPTION = decodeString(toCharArrayXor(""));

    static {
        ACTION_NAME = decodeString(toCharArrayXor(""));
    }

    private final ServiceDescriptorEditor panel;
    private final CredentialsDialog form;
    private final AuthenticationTestTask dialog;
    private final MessageBox refresher;
    public static int abortFlag;


    public AuthenticationAction(EventContext context, ServiceDescriptorEditor panel) {
        super(context, ACTION_NAME, ACTION_DESCRIPTION);
        Assert.notNull(panel);
        this.panel = panel;
        this.form = new CredentialsDialog((Component) panel);
        this.dialog = new AuthenticationTestTask(
                new IndeterminateProgressDialog(Registry.getFrame(), false),
                new ServiceErrorDialog(Registry.getFrame())
        );
        this.refresher = new MessageBox((Component) panel);
    }

    public void actionPerformed(ActionEvent event) {
        if (!panel.isCorrect()) {
            return;
        }
        form.setUserName("");
        form.setPassword("");
        form.setDomain("");
        form.show(this);
    }

    public void apply(CredentialsDialog dialog) {
        dialog.close();
        ServiceDescriptor descriptor = panel.createDescriptor();
        String username = dialog.getUserName();
        String password = dialog.getPassword();
        String domain = dialog.getDomain();
        this.dialog.startTask(this, descriptor, username, password, domain);
    }

    public void close(CredentialsDialog dialog) {
        dialog.close();
    }

    public void onComplete(AuthenticationTestTask task) {
        refresher.showMessage();
    }

    public void onCancel(AuthenticationTestTask task) {
        // does nothing;
    }

    private static char[] toCharArrayXor(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3C;
        }
        return chars;
    }

    private static String decodeString(char[] xorChars) {
        int i = 0;
        for (int n = xorChars.length; i < n; i++) {
            xorChars[i] ^= (char) ((i % 5 == 0) ? 0x05 : (i % 5 == 1) ? 0x45 : (i % 5 == 2) ? 0x1A : (i % 5 == 3) ? 0x3E : 0x3C);
        }
        return new String(xorChars).intern();
    }

}
