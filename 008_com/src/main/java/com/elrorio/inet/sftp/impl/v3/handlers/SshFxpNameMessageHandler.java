package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpNameAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpName;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.inet.vfs.RemoteFileSystem;

public class SshFxpNameMessageHandler
        extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpNameMessageHandler
{
    private static final SshFxpAssembler[] assemblers3 = new SshFxpAssembler[]{
        new SshFxpNameAssembler(), new SshFxpStatusAssembler()};
    private static final String[] statusMessages = new String[]{
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    public SshFxpNameMessageHandler(RemoteFileSystem aFileSystem)
    {
        super(aFileSystem);
    }

    @Override
    public void handle(PayloadEvent event)
    {
        ConnectionContext aConnectionContext = event.getPayload();
        aConnectionContext.bind(SshFxpName.class, this);
        setAssemblers(aConnectionContext, assemblers3);
    }

    @Override
    protected void sendStatusMessage(ConnectionContext aConnectionContext, long aId)
    {
        SshFxpStatus aStatus =
            new SshFxpStatus(aConnectionContext, aId, 8, statusMessages[1], statusMessages[0]);
        aStatus.send();
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 24;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, size = chars.length; i < size; i++) {
            switch (i % 5) {
                case (0): {
                    chars[i] ^= 93;
                    break;
                }
                case (1): {
                    chars[i] ^= 85;
                    break;
                }
                case (2): {
                    chars[i] ^= 90;
                    break;
                }
                case (3): {
                    chars[i] ^= 86;
                    break;
                }
                default: {
                    chars[i] ^= 24;
                    break;
                }
            }
        }
        return new String(chars).intern();
    }

}
