package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

final class ConnectSftpAction extends ContextAction
{
    private static final String successTitle;
    private static final String errorTitle;
    private static final String name = decode(decodeChars(""));
    private static final String description = decode(decodeChars(""));
    private static final String successMessage = decode(decodeChars(""));
    private static final String credentialsTitle;
    private final ResourceEditor resourceSource;

    static
    {
        successTitle = decode(decodeChars(""));
        errorTitle = decode(decodeChars(""));
        credentialsTitle = decode(decodeChars(""));
    }

    public ConnectSftpAction(EventContext context, ResourceEditor resourceSource)
    {
        super(context, name, description);
        Assert.notNull(resourceSource);
        this.resourceSource = resourceSource;
    }

    public void actionPerformed(ActionEvent event)
    {
        if (!resourceSource.isCorrect())
            return;
        SftpResourceDescriptor descriptor = (SftpResourceDescriptor) resourceSource.getDescriptor();
        if (descriptor.getUsingCredentials())
        {
            CredentialsDialog credentialsDialog = new CredentialsDialog(context);
            if (showCredentialsDialog(credentialsDialog))
                return;
            descriptor.setUsername(credentialsDialog.getUsername());
            descriptor.setPassword(credentialsDialog.getPassword());
        }
        try
        {
            ResourceDescriptorTask dvt = new ResourceDescriptorTask(context, descriptor);
            dvt.runSync();
            Notification success = new Notification(context, successMessage, successTitle, 1);
            success.show();
        }
        catch (Throwable t)
        {
            new ErrorEvent(context, t, true).fire();
        }
    }

    private boolean showCredentialsDialog(CredentialsDialog credentialsDialog)
    {
        credentialsDialog.setVisible(true);
        credentialsDialog.dispose();
        return credentialsDialog.isCanceled();
    }

    /**
     * First step of decoding an XOR-encoded string.
     */
    private static char[] decodeChars(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 95;
        return chars;
    }

    private static String decode(char[] s)
    {
        for (int i = 0, len = s.length; i < len; i++)
            s[i] ^= ((i % 5) == 0 ? 122 : ((i % 5) == 1 ? 100 : ((i % 5) == 2 ? 50 : ((i % 5) == 3 ? 94 : 95))));
        return new String(s).intern();
    }
}
