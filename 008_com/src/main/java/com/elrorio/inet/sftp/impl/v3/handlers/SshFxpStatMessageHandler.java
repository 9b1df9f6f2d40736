package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpAttrsAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStat;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.inet.vfs.RemoteFileSystem;

public class SshFxpStatMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpStatMessageHandler {

    private static final SshFxpAssembler[] assemblers = {
            new SshFxpStatAssembler(),
            new SshFxpAttrsAssembler(),
            new SshFxpStatusAssembler(),
    };

    private static final String[] texts = {
            decodeText(toXorChars("")),
            decodeText(toXorChars("")),
            decodeText(toXorChars("")),
            decodeText(toXorChars("")),
    };

    public SshFxpStatMessageHandler(RemoteFileSystem remoteFileSystem) {
        super(remoteFileSystem);
    }

    @Override
    public void handle(PayloadEvent event) {
        ConnectionContext context = event.getPayload();
        context.bind(SshFxpStat.class, this);
        setAssemblers(context, assemblers);
    }

    @Override
    protected void sendInvalidPathMessage(ConnectionContext context, long id) {
        new SshFxpStatus(context, id, 2, texts[0], texts[1]).send();
    }

    @Override
    protected void sendPermissionDeniedMessage(ConnectionContext context, long id) {
        new SshFxpStatus(context, id, 3, texts[2], texts[1]).send();
    }

    @Override
    protected void sendErrorMessage(ConnectionContext context, long id, Throwable throwable) {
        new SshFxpStatus(context, id, 4, texts[3], texts[1]).send();
    }

    private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // strings shorter than two characters get their first character xored here
            chars[0] ^= 0x17;
        }
        return chars;
    }

    private static String decodeText(final char[] chars) {
        // xor with a repeating five-value key
        for (int i = 0, len = chars.length; i < len; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0: key = 0x7a; break;
                case 1: key = 0x75; break;
                case 2: key = 0x31; break;
                case 3: key = 0x0e; break;
                default: key = 0x17; break;
            }
            chars[i] = (char) (c ^ key);
        }

        return new String(chars).intern();
    }
}
