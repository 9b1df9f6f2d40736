package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpAttrsAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpLstatAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpLstat;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.inet.vfs.RemoteFileSystem;

/**
 * Message handler that processes SSH_FXP_LSTAT messages.
 */

public class SshFxpLstatMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpLstatMessageHandler {

    /**
     * Array of assemblers used by this message handler.
     */
    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[]{new SshFxpLstatAssembler(),
            new SshFxpAttrsAssembler(), new SshFxpStatusAssembler()};

    public SshFxpLstatMessageHandler(RemoteFileSystem fileSystemServer) {
        super(fileSystemServer);
    }

    /**
     * Binds this handler to SSH_FXP_LSTAT messages of the connection and registers its assemblers.
     *
     * @param e PayloadEvent.
     */
    @Override
    public void handle(PayloadEvent e) {
        // retrieve the ssh connection context
        ConnectionContext context = e.getPayload();
        // interested just in SSH_FXP_LSTAT packets
        context.bind(SshFxpLstat.class, this);

        setAssemblers(context, assemblers);
    }

    @Override
    protected void sendInvalidPathMessage(ConnectionContext context, long requestId) {
        new SshFxpStatus(context, requestId, 2, statusTexts[1], statusTexts[0]).send();
    }

    @Override
    protected void sendErrorMessage(ConnectionContext context, long requestId) {
        new SshFxpStatus(context, requestId, 4, statusTexts[2], statusTexts[0]).send();
    }

    private static final String[] statusTexts = new String[]{decodeText(initChars("")), decodeText(initChars("")), decodeText(initChars(""))};

    private static char[] initChars(String s) {
        char[] b = s.toCharArray();

        if (b.length < 2) b[0] ^= 31;

        return b;
    }

    private static String decodeText(char[] textChars) {
        for (int i = 0, len = textChars.length; i < len; i++)
            switch (i % 5) {
                case 0:
                    textChars[i] = (char) (textChars[i] ^ ';');
                    continue;
                case 1:
                    textChars[i] = (char) (textChars[i] ^ '-');
                    continue;
                case 2:
                    textChars[i] = (char) (textChars[i] ^ '0');
                    continue;
                case 3:
                    textChars[i] = (char) (textChars[i] ^ '&');
                    continue;
                default:
                    textChars[i] = (char) (textChars[i] ^ 31);
            }
        return new String(textChars).intern();
    }
}
