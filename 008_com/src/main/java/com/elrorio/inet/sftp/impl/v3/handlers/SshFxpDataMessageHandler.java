package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpDataAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpData;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.inet.vfs.RemoteFileSystem;

/**
 * Message handler that processes SSH_FXP_DATA messages.
 */

public class SshFxpDataMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpDataMessageHandler {

    /**
     * Array of assemblers used by this message handler.
     */
    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[] { new SshFxpDataAssembler(),
            new SshFxpStatusAssembler() };

    public SshFxpDataMessageHandler(RemoteFileSystem fileSystemServer) {
        super(fileSystemServer);
    }

    @Override
    public void handle(PayloadEvent e) {
        // retrieve the ssh connection context
        ConnectionContext context = e.getPayload();
        // interested just in SSH_FXP_DATA packets
        context.bind(SshFxpData.class, this);

        setAssemblers(context, assemblers);
    }

    @Override
    protected void sendStatusMessage(ConnectionContext context, long requestId) {
        new SshFxpStatus(context, requestId, 8, statusTexts[1], statusTexts[0]).send();
    }

    private static final String[] statusTexts = new String[]{decodeText(initChars("")), decodeText(initChars(""))};

    private static char[] initChars(String s) {
        char[] b = s.toCharArray();

        if (b.length < 2) b[0] ^= 'D';

        return b;
    }

    private static String decodeText(char[] textChars) {
        for (int i = 0, len = textChars.length; i < len; i++)
            switch (i % 5) {
                case 0:
                    textChars[i] = (char) (textChars[i] ^ 'Q');
                    continue;
                case 1:
                    textChars[i] = (char) (textChars[i] ^ ' ');
                    continue;
                case 2:
                    textChars[i] = (char) (textChars[i] ^ 'd');
                    continue;
                case 3:
                    textChars[i] = (char) (textChars[i] ^ '^');
                    continue;
                default:
                    textChars[i] = (char) (textChars[i] ^ 'D');
            }
        return new String(textChars).intern();
    }
}
