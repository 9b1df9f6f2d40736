package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpDataAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpReadAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpRead;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;

public class SshFxpReadMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpReadMessageHandler {
    private static final SshFxpAssembler[] assemblers;
    private static final String[] strings = new String[]{
            decryptString(xorChars("")),
            decryptString(xorChars(""))
    };

    static {
        assemblers = new SshFxpAssembler[]{
                new SshFxpReadAssembler(),
                new SshFxpDataAssembler(),
                new SshFxpStatusAssembler()
        };
    }

	@Override
	public void handle(ItemEvent2 event) {
		ConnectionContext context = event.getItem();

		context.bind(SshFxpRead.class, this);
		setAssemblers(context, assemblers);
	}

	@Override
    protected void sendEOFMessage(ConnectionContext context, long id) {
        new SshFxpStatus(context, id, 1, "", "").send();
    }

	@Override
    protected void sendErrorMessage(ConnectionContext context, long id) {
        new SshFxpStatus(context, id, 4, strings[1], strings[0]).send();
    }

    private static char[] xorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\u005e';
        }
        return chars;
    }

    private static String decryptString(char[] chars) {
        for (int n = 0; n < chars.length; n++) {
            char c = chars[n];
            chars[n] = (char) (c ^ "Pus\t^".charAt(n % 5));
        }
        return new String(chars).intern();
    }
}
