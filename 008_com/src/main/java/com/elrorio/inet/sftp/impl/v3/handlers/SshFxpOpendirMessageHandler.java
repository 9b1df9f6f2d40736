package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpHandleAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpOpendirAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpOpendir;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.inet.vfs.RemoteFileSystem;

public class SshFxpOpendirMessageHandler
        extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpOpendirMessageHandler
{
    private static final SshFxpAssembler[] assemblers5 = new SshFxpAssembler[]{
        new SshFxpOpendirAssembler(), new SshFxpHandleAssembler(), new SshFxpStatusAssembler()};
    private static final String[] statusMessages = new String[]{
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    public SshFxpOpendirMessageHandler(RemoteFileSystem aFileSystem)
    {
        super(aFileSystem);
    }

    @Override
    public void handle(PayloadEvent event)
    {
        ConnectionContext aConnectionContext = event.getPayload();
        aConnectionContext.bind(SshFxpOpendir.class, this);
        setAssemblers(aConnectionContext, assemblers5);
    }

    @Override
    protected void sendInvalidPathMessage(ConnectionContext aConnectionContext, long aId)
    {
        SshFxpStatus aStatus =
            new SshFxpStatus(aConnectionContext, aId, 2, statusMessages[1], statusMessages[0]);
        aStatus.send();
    }

    @Override
    protected void sendPermissionDeniedMessage(ConnectionContext aConnectionContext, long aId)
    {
        SshFxpStatus aStatus =
            new SshFxpStatus(aConnectionContext, aId, 3, statusMessages[3], statusMessages[0]);
        aStatus.send();
    }

    @Override
    protected void sendErrorMessage(ConnectionContext aConnectionContext, long aId, Throwable cause)
    {
        SshFxpStatus aStatus =
            new SshFxpStatus(aConnectionContext, aId, 4, statusMessages[2], statusMessages[0]);
        aStatus.send();
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 44;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, size = chars.length; i < size; i++) {
            switch (i % 5) {
                case (0): {
                    chars[i] ^= 111;
                    break;
                }
                case (1): {
                    chars[i] ^= 58;
                    break;
                }
                case (2): {
                    chars[i] ^= 96;
                    break;
                }
                case (3): {
                    chars[i] ^= 82;
                    break;
                }
                default: {
                    chars[i] ^= 44;
                    break;
                }
            }
        }
        return new String(chars).intern();
    }
    
}
