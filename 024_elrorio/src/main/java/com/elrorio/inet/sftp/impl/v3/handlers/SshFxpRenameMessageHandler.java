package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v2.assemblers.SshFxpRenameAssembler;
import com.elrorio.inet.sftp.impl.v2.messages.SshFxpRename;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;

public class SshFxpRenameMessageHandler extends com.elrorio.inet.sftp.impl.v2.handlers.SshFxpRenameMessageHandler {
    private static final SshFxpAssembler[] assemblers;
    private static final String[] strings = new String[]{
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars(""))
    };

    static {
        assemblers = new SshFxpAssembler[]{new SshFxpRenameAssembler(), new SshFxpStatusAssembler()};
    }

	@Override
	public void handle(ItemEvent2 event) {
		ConnectionContext context = event.getItem();

		context.bind(SshFxpRename.class, this);
		setAssemblers(context, assemblers);
	}

	@Override
    protected void sendOKMessage(ConnectionContext context, long id) {
        new SshFxpStatus(context, id, 0, "", "").send();        
    }

	@Override
    protected void sendErrorMessage(ConnectionContext context, long id, Throwable cause) {
        if (cause instanceof SecurityException) {
            new SshFxpStatus(context, id, 3, strings[2], strings[1]).send();
        } else {
            new SshFxpStatus(context, id, 4, strings[0], strings[1]).send();
        }        
    }

    private static char[] xorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'K';
        }
        return chars;
    }

    private static String decryptString(char[] chars) {
        for (int n = 0; n < chars.length; n++) {
            char c = chars[n];
            chars[n] = (char) (c ^ "bMV\u001eK".charAt(n % 5));
        }
        return new String(chars).intern();
    }
}
