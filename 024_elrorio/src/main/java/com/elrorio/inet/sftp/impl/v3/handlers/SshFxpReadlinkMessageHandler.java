package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.handlers.AbstractSshFxpHandler;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpReadlinkAssembler;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpReadlink;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;

public class SshFxpReadlinkMessageHandler extends AbstractSshFxpHandler implements SshFxpReadlink.Handler {
    private static final SshFxpAssembler[] assemblers;
    private static final String[] strings = new String[]{decryptString(xorChars("")), decryptString(xorChars(""))};

    static {
        assemblers = new SshFxpAssembler[]{new SshFxpReadlinkAssembler(), new SshFxpStatusAssembler()};
    }

	public void handle(ItemEvent2 event) {
		ConnectionContext context = event.getItem();
		
		context.bind(SshFxpReadlink.class, this);
		setAssemblers(context, assemblers);
	}
	
	public void handle(SshFxpReadlink message) {
        sendStatusMessage(message.getContext(), message.getId());
		message.setHandled();

	}

    protected void sendStatusMessage(ConnectionContext context, long id) {
        new SshFxpStatus(context, id, 8, strings[1], strings[0]).send();
    }

    private static char[] xorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'y';
        }
        return chars;
    }

    private static String decryptString(char[] chars) {
        for (int n = 0; n < chars.length; n++) {
            char c = chars[n];
            chars[n] = (char) (c ^ "aY\u000f}y".charAt(n % 5));
        }
        return new String(chars).intern();
    }

}
