package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpMkdirAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpMkdir;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.inet.vfs.RemoteFileSystem;

/**
 * Message handler that processes SSH_FXP_MKDIR messages.
 */

public class SshFxpMkdirMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpMkdirMessageHandler {

    /**
     * Array of assemblers used by this message handler.
     */
    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[] {new SshFxpMkdirAssembler(),
            new SshFxpStatusAssembler()};

    public SshFxpMkdirMessageHandler(RemoteFileSystem fileSystemServer) {
        super(fileSystemServer);
    }

    /**
     * Binds this handler to SSH_FXP_MKDIR messages of the connection and registers its assemblers.
     *
     * @param e PayloadEvent.
     */
    @Override
    public void handle(PayloadEvent e) {
        // retrieve the ssh connection context
        ConnectionContext context = e.getPayload();
        // interested just in SSH_FXP_MKDIR packets
        context.bind(SshFxpMkdir.class, this);

        setAssemblers(context, assemblers);
    }

    @Override
    protected void sendOKMessage(ConnectionContext context, long requestId) {
        new SshFxpStatus(context, requestId, 0, "", "").send();
    }

    @Override
    protected void sendInvalidPathMessage(ConnectionContext context, long requestId) {
        new SshFxpStatus(context, requestId, 2, statusTexts[0], statusTexts[1]).send();
    }

    @Override
    protected void sendPermissionDeniedMessage(ConnectionContext context, long requestId) {
        new SshFxpStatus(context, requestId, 3, statusTexts[2], statusTexts[1]).send();
    }

    @Override
    protected void sendErrorMessage(ConnectionContext context, long requestId, Throwable throwable) {
        new SshFxpStatus(context, requestId, 4, statusTexts[3], statusTexts[1]).send();
    }

    private static final String[] statusTexts = new String[]{decodeText(initChars("")), decodeText(initChars("")), decodeText(initChars("")), decodeText(initChars(""))};

    private static char[] initChars(String s) {
        char[] b = s.toCharArray();

        if (b.length < 2) b[0] ^= ')';

        return b;
    }

    private static String decodeText(char[] textChars) {
        for (int i = 0, len = textChars.length; i < len; i++)
            switch (i % 5) {
                case 0:
                    textChars[i] = (char) (textChars[i] ^ '-');
                    continue;
                case 1:
                    textChars[i] = (char) (textChars[i] ^ 'r');
                    continue;
                case 2:
                    textChars[i] = (char) (textChars[i] ^ 'F');
                    continue;
                case 3:
                    textChars[i] = (char) (textChars[i] ^ 'p');
                    continue;
                default:
                    textChars[i] = (char) (textChars[i] ^ ')');
            }
        return new String(textChars).intern();
    }
}
