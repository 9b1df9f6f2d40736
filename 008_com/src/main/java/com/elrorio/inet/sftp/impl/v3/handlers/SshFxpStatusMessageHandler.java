package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.handlers.AbstractSshFxpHandler;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.inet.vfs.RemoteFileSystem;

public class SshFxpStatusMessageHandler extends AbstractSshFxpHandler implements SshFxpStatus.Handler {

    private static final SshFxpAssembler[] assemblers = {
            new SshFxpStatusAssembler()
    };

    private static final String[] texts = {
            decodeText(toXorChars("")),
            decodeText(toXorChars("")),
    };

    public SshFxpStatusMessageHandler(RemoteFileSystem remoteFileSystem) {
        super(remoteFileSystem);
    }

    public void handle(PayloadEvent event) {
        ConnectionContext context = event.getPayload();
        context.bind(SshFxpStatus.class, this);
        setAssemblers(context, assemblers);
    }

    public void handle(SshFxpStatus statusMessage) {
        sendStatusMessage(statusMessage.getContext(), statusMessage.getId());
        statusMessage.setHandled();
    }

    protected void sendStatusMessage(ConnectionContext connectionContext, long id) {
        new SshFxpStatus(connectionContext, id, 8, texts[0], texts[1]).send();
    }

    private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // strings shorter than two characters get their first character xored here
            chars[0] ^= 0x71;
        }
        return chars;
    }

    private static String decodeText(final char[] chars) {
        // xor with a repeating five-value key
        for (int i = 0, len = chars.length; i < len; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0: key = 0x41; break;
                case 1: key = 0x08; break;
                case 2: key = 0x32; break;
                case 3: key = 0x15; break;
                default: key = 0x71; break;
            }
            chars[i] = (char) (c ^ key);
        }

        return new String(chars).intern();
    }
}
