package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v2.assemblers.SshFxpRenameAssembler;
import com.elrorio.inet.sftp.impl.v2.messages.SshFxpRename;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.inet.vfs.RemoteFileSystem;

public class SshFxpRenameMessageHandler extends com.elrorio.inet.sftp.impl.v2.handlers.SshFxpRenameMessageHandler {

    private static final SshFxpAssembler[] assemblers = {
            new SshFxpRenameAssembler(),
            new SshFxpStatusAssembler(),
    };

    private static final String[] texts = {
            decodeText(toXorChars("")),
            decodeText(toXorChars("")),
            decodeText(toXorChars("")),
            decodeText(toXorChars("")),
    };

    public SshFxpRenameMessageHandler(RemoteFileSystem remoteFileSystem) {
        super(remoteFileSystem);
    }

    @Override
    public void handle(PayloadEvent event) {
        ConnectionContext context = event.getPayload();
        context.bind(SshFxpRename.class, this);
        setAssemblers(context, assemblers);
    }

    @Override
    protected void sendOKMessage(ConnectionContext context, long id) {
        new SshFxpStatus(context, id, 0, "", "").send();
    }

    @Override
    protected void sendInvalidPathMessage(ConnectionContext context, long id) {
        new SshFxpStatus(context, id, 2, texts[3], texts[0]).send();
    }

    @Override
    protected void sendPermissionDeniedMessage(ConnectionContext context, long id) {
        new SshFxpStatus(context, id, 3, texts[2], texts[0]).send();
    }

    @Override
    protected void sendErrorMessage(ConnectionContext context, long id, Throwable throwable) {
        new SshFxpStatus(context, id, 4, texts[1], texts[0]).send();
    }

    private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // strings shorter than two characters get their first character xored here
            chars[0] ^= 0x50;
        }
        return chars;
    }

    private static String decodeText(final char[] chars) {
        // xor with a repeating five-value key
        for (int i = 0, len = chars.length; i < len; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0: key = 0x1f; break;
                case 1: key = 0x0c; break;
                case 2: key = 0x5b; break;
                case 3: key = 0x59; break;
                default: key = 0x50; break;
            }
            chars[i] = (char) (c ^ key);
        }

        return new String(chars).intern();
    }
}
