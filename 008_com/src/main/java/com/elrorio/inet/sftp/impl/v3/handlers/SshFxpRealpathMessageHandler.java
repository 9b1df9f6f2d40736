package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpNameAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpRealpathAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpRealpath;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.inet.vfs.RemoteFileSystem;

public class SshFxpRealpathMessageHandler
        extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpRealpathMessageHandler
{
    private static final SshFxpAssembler[] assemblers8 = new SshFxpAssembler[]{
        new SshFxpRealpathAssembler(), new SshFxpNameAssembler(), new SshFxpStatusAssembler()};
	private static final String[] statusMessages = new String[]{
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),

	};

    public SshFxpRealpathMessageHandler(RemoteFileSystem aFileSystem)
    {
        super(aFileSystem);
    }

    @Override
    public void handle(PayloadEvent event)
    {
        ConnectionContext aConnectionContext = event.getPayload();
        aConnectionContext.bind(SshFxpRealpath.class, this);
        setAssemblers(aConnectionContext, assemblers8);
    }

    @Override
    protected void sendErrorMessage(ConnectionContext aConnectionContext, long aId)
    {
        SshFxpStatus aStatus =
            new SshFxpStatus(aConnectionContext, aId, 4, statusMessages[1], statusMessages[0]);
        aStatus.send();
    }

	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 36;
		}
		return chars;
	}

	private static String xorDecode(char[] chars) {
		for (int i = 0, size = chars.length; i < size; i++) {
			switch (i % 5) {
				case (0): {
					chars[i] ^= 95;
					break;
				}
				case (1): {
					chars[i] ^= 25;
					break;
				}
				case (2): {
					chars[i] ^= 112;
					break;
				}
				case (3): {
					chars[i] ^= 92;
					break;
				}
				default: {
					chars[i] ^= 36;
					break;
				}
			}
		}
		return new String(chars).intern();
	}

}
