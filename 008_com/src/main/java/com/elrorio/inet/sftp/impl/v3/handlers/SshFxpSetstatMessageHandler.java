package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpSetstatAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpSetstat;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.inet.vfs.RemoteFileSystem;

public class SshFxpSetstatMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpSetstatMessageHandler {

    private static final SshFxpAssembler[] assemblers = {
            new SshFxpSetstatAssembler(),
            new SshFxpStatusAssembler(),
    };

    private static final String[] texts = {
            decodeText(toXorChars("")),
            decodeText(toXorChars("")),
            decodeText(toXorChars("")),
            decodeText(toXorChars("")),
    };

    public SshFxpSetstatMessageHandler(RemoteFileSystem remoteFileSystem) {
        super(remoteFileSystem);
    }

    @Override
    public void handle(PayloadEvent event) {
        ConnectionContext context = event.getPayload();
        context.bind(SshFxpSetstat.class, this);
        setAssemblers(context, assemblers);
    }

    @Override
    protected void sendOKMessage(ConnectionContext context, long id) {
        new SshFxpStatus(context, id, 0, "", "").send();
    }

    @Override
    protected void sendInvalidPathMessage(ConnectionContext context, long id) {
        new SshFxpStatus(context, id, 2, texts[2], texts[0]).send();
    }

    @Override
    protected void sendPermissionDeniedMessage(ConnectionContext context, long id) {
        new SshFxpStatus(context, id, 3, texts[1], texts[0]).send();
    }

    @Override
    protected void sendErrorMessage(ConnectionContext context, long id, Throwable throwable) {
        new SshFxpStatus(context, id, 4, texts[3], texts[0]).send();
    }

    private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // strings shorter than two characters get their first character xored here
            chars[0] ^= 0x5b;
        }
        return chars;
    }

    private static String decodeText(final char[] chars) {
        // xor with a repeating five-value key
        for (int i = 0, len = chars.length; i < len; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0: key = 0x2f; break;
                case 1: key = 0x3e; break;
                case 2: key = 0x62; break;
                case 3: key = 0x42; break;
                default: key = 0x5b; break;
            }
            chars[i] = (char) (c ^ key);
        }

        return new String(chars).intern();
    }
}
