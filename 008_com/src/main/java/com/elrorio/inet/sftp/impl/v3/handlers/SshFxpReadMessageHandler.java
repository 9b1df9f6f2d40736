package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpDataAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpReadAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpRead;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.inet.vfs.RemoteFileSystem;

public class SshFxpReadMessageHandler
        extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpReadMessageHandler
{
    private static final SshFxpAssembler[] assemblers6 = new SshFxpAssembler[]{
        new SshFxpReadAssembler(), new SshFxpDataAssembler(), new SshFxpStatusAssembler()};
    private static final String[] statusMessages = new String[]{
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),

    };

    public SshFxpReadMessageHandler(RemoteFileSystem aFileSystem)
    {
        super(aFileSystem);
    }

    @Override
    public void handle(PayloadEvent event)
    {
        ConnectionContext aConnectionContext = event.getPayload();
        aConnectionContext.bind(SshFxpRead.class, this);
        setAssemblers(aConnectionContext, assemblers6);
    }

    @Override
    protected void sendEOFMessage(ConnectionContext aConnectionContext, long aId)
    {
        SshFxpStatus eof =
            new SshFxpStatus(aConnectionContext, aId, 1, "", "");
        eof.send();
    }

    @Override
    protected void sendErrorMessage(ConnectionContext aConnectionContext, long aId)
    {
        SshFxpStatus eof =
            new SshFxpStatus(aConnectionContext, aId, 4, statusMessages[1], statusMessages[0]);
        eof.send();
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 42;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, size = chars.length; i < size; i++) {
            switch (i % 5) {
                case (0): {
                    chars[i] ^= 90;
                    break;
                }
                case (1): {
                    chars[i] ^= 87;
                    break;
                }
                case (2): {
                    chars[i] ^= 78;
                    break;
                }
                case (3): {
                    chars[i] ^= 62;
                    break;
                }
                default: {
                    chars[i] ^= 42;
                    break;
                }
            }
        }
        return new String(chars).intern();
    }
}
