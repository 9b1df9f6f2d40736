package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpNameAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpRealpathAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpRealpath;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;

public class SshFxpRealpathMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpRealpathMessageHandler {
    private static final SshFxpAssembler[] assemblers;
    private static final String[] strings = new String[]{
            decryptString(xorChars("")),
            decryptString(xorChars(""))
    };

    static {
        assemblers = new SshFxpAssembler[]{
                new SshFxpRealpathAssembler(),
                new SshFxpNameAssembler(),
                new SshFxpStatusAssembler()
        };
    }

	@Override
	public void handle(ItemEvent2 event) {
		ConnectionContext context = event.getItem();
		
		context.bind(SshFxpRealpath.class, this);
		setAssemblers(context, assemblers);
	}

	@Override
    protected void sendErrorMessage(ConnectionContext context, long id) {
		new SshFxpStatus(context, id, 4, strings[1], strings[0]).send();
	}

    private static char[] xorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\u001d';
        }
        return chars;
    }

    private static String decryptString(char[] chars) {
        for (int n = 0; n < chars.length; n++) {
            char c = chars[n];
            chars[n] = (char) (c ^ "m\f\u0001N\u001d".charAt(n % 5));
        }
        return new String(chars).intern();
    }
}
