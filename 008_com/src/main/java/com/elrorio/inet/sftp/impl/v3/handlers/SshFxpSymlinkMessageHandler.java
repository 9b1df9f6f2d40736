package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.handlers.AbstractSshFxpHandler;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpSymlinkAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpSymlink;
import com.elrorio.inet.vfs.RemoteFileSystem;

public class SshFxpSymlinkMessageHandler extends AbstractSshFxpHandler implements SshFxpSymlink.Handler {

    private static final SshFxpAssembler[] assemblers = {
            new SshFxpSymlinkAssembler(),
            new SshFxpStatusAssembler(),
    };

    private static final String[] texts = {
            decodeText(toXorChars("")),
            decodeText(toXorChars("")),
    };

    public SshFxpSymlinkMessageHandler(RemoteFileSystem remoteFileSystem) {
        super(remoteFileSystem);
    }

    public void handle(PayloadEvent event) {
        ConnectionContext context = event.getPayload();
        context.bind(SshFxpSymlink.class, this);
        setAssemblers(context, assemblers);
    }

    public void handle(SshFxpSymlink symlinkMessage) {
        sendStatusMessage(symlinkMessage.getContext(), symlinkMessage.getId());
        symlinkMessage.setHandled();
    }

    protected void sendStatusMessage(ConnectionContext connectionContext, long id) {
        new SshFxpStatus(connectionContext, id, 8, texts[1], texts[0]).send();
    }

    private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // strings shorter than two characters get their first character xored here
            chars[0] ^= 0x3c;
        }
        return chars;
    }

    private static String decodeText(final char[] chars) {
        // xor with a repeating five-value key
        for (int i = 0, len = chars.length; i < len; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0: key = 0x26; break;
                case 1: key = 0x5c; break;
                case 2: key = 0x0a; break;
                case 3: key = 0x24; break;
                default: key = 0x3c; break;
            }
            chars[i] = (char) (c ^ key);
        }

        return new String(chars).intern();
    }
}
