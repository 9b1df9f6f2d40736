package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.handlers.AbstractSshFxpHandler;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpReadlinkAssembler;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpReadlink;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.inet.vfs.RemoteFileSystem;

public class SshFxpReadlinkMessageHandler
        extends AbstractSshFxpHandler
        implements SshFxpReadlink.Handler
{

    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[]{
        new SshFxpReadlinkAssembler(), new SshFxpStatusAssembler()};

	private static final String[] statusMessages = new String[]{
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),

	};

    public SshFxpReadlinkMessageHandler(RemoteFileSystem aFileSystem)
    {
        super(aFileSystem);
    }

    public void handle(PayloadEvent event)
    {
        ConnectionContext aConnectionContext = event.getPayload();
        aConnectionContext.bind(SshFxpReadlink.class, this);
        setAssemblers(aConnectionContext, assemblers);
    }

    public void handle(SshFxpReadlink message)
    {
        sendStatusMessage(message.getConnectionContext(), message.getId());
        message.setHandled();
    }

    protected void sendStatusMessage(ConnectionContext aConnectionContext, long aId)
    {
        SshFxpStatus aStatus =
            new SshFxpStatus(aConnectionContext, aId, 8, statusMessages[1], statusMessages[0]);
        aStatus.send();
    }

	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 39;
		}
		return chars;
	}

	private static String xorDecode(char[] chars) {
		for (int i = 0, size = chars.length; i < size; i++) {
			switch (i % 5) {
				case (0): {
					chars[i] ^= 61;
					break;
				}
				case (1): {
					chars[i] ^= 65;
					break;
				}
				case (2): {
					chars[i] ^= 98;
					break;
				}
				case (3): {
					chars[i] ^= 65;
					break;
				}
				default: {
					chars[i] ^= 39;
					break;
				}
			}
		}
		return new String(chars).intern();
	}

}
