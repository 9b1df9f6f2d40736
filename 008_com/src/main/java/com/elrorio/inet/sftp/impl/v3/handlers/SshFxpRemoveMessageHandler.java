package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpRemoveAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpRemove;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.inet.vfs.RemoteFileSystem;

public class SshFxpRemoveMessageHandler
        extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpRemoveMessageHandler
{
    private static final SshFxpAssembler[] assemblers9 = new SshFxpAssembler[]{
        new SshFxpRemoveAssembler(), new SshFxpStatusAssembler()};
	private static final String[] statusMessages = new String[]{
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars(""))
	};

    public SshFxpRemoveMessageHandler(RemoteFileSystem aFileSystem)
    {
        super(aFileSystem);
    }

    @Override
    public void handle(PayloadEvent event)
    {
        ConnectionContext aConnectionContext = event.getPayload();
        aConnectionContext.bind(SshFxpRemove.class, this);
        setAssemblers(aConnectionContext, assemblers9);
    }

    @Override
    protected void sendOKMessage(ConnectionContext aConnectionContext, long aId)
    {
        SshFxpStatus aStatus =
            new SshFxpStatus(aConnectionContext, aId, 0, "", "");
        aStatus.send();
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
            new SshFxpStatus(aConnectionContext, aId, 3, statusMessages[2], statusMessages[0]);
        aStatus.send();
    }

    @Override
    protected void sendErrorMessage(ConnectionContext aConnectionContext, long aId, Throwable cause)
    {
        SshFxpStatus aStatus =
            new SshFxpStatus(aConnectionContext, aId, 4, statusMessages[3], statusMessages[0]);
        aStatus.send();
    }

	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 28;
		}
		return chars;
	}

	private static String xorDecode(char[] chars) {
		for (int i = 0, size = chars.length; i < size; i++) {
			switch (i % 5) {
				case (0): {
					chars[i] ^= 71;
					break;
				}
				case (1): {
					chars[i] ^= 12;
					break;
				}
				case (2): {
					chars[i] ^= 103;
					break;
				}
				case (3): {
					chars[i] ^= 94;
					break;
				}
				default: {
					chars[i] ^= 28;
					break;
				}
			}
		}
		return new String(chars).intern();
	}
}
