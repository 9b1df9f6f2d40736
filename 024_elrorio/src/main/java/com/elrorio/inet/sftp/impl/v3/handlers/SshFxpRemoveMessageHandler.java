package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpRemoveAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpRemove;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.util.event.HandleException;

public class SshFxpRemoveMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpRemoveMessageHandler {
    private static final SshFxpAssembler[] assemblers;
    private static final String[] strings = new String[]{
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars(""))
    };


    static {
        assemblers = new SshFxpAssembler[]{
                new SshFxpRemoveAssembler(),
                new SshFxpStatusAssembler()
        };
    }

	@Override
	public void handle(ItemEvent2 event) {
		ConnectionContext context = event.getItem();

		context.bind(SshFxpRemove.class, this);
		setAssemblers(context, assemblers);
	}

	@Override
    protected void sendOKMessage(ConnectionContext context, long id) {
        new SshFxpStatus(context, id, 0, "", "").send();
    }

	@Override
    protected void sendErrorMessage(ConnectionContext context, long id, Throwable cause) {
        if (cause instanceof HandleException) {
            new SshFxpStatus(context, id, 3, strings[1], strings[0]).send();
        } else {
            new SshFxpStatus(context, id, 4, strings[2], strings[0]).send();
        }
    }

    private static char[] xorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'k';
        }
        return chars;
    }

    private static String decryptString(char[] chars) {
        for (int n = 0; n < chars.length; n++) {
            char c = chars[n];
            chars[n] = (char) (c ^ ")\u000b0Yk".charAt(n % 5));
        }
        return new String(chars).intern();
    }
}
