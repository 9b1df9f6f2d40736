package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpHandleAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpOpenAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpOpen;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.event.PermissionException;

public class SshFxpOpenMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpOpenMessageHandler {

	private static final SshFxpAssembler[] assemblers;
    private static final String[] strings = new String[]{
            decryptString(xorChars("")),
            decryptString(xorChars("")),
            decryptString(xorChars(""))
    };

    static {
        assemblers = new SshFxpAssembler[]{
                new SshFxpOpenAssembler(),
                new SshFxpHandleAssembler(),
                new SshFxpStatusAssembler()
        };
    }

	@Override
    public void handle(ItemEvent2 event) {
		ConnectionContext context = event.getItem();
		
		context.bind(SshFxpOpen.class, this);
		setAssemblers(context, assemblers);
	}

	@Override
	protected void sendErrorMessage(ConnectionContext context, long id, Throwable cause) {
		if (cause instanceof PermissionException || cause instanceof HandleException) {
            new SshFxpStatus(context, id, 3, strings[1], strings[2]).send();
        } else {
            new SshFxpStatus(context, id, 4, strings[0], strings[2]).send();
        }
	}

    private static char[] xorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\u006e';
        }
        return chars;
    }

    private static String decryptString(char[] chars) {
        for (int n = 0; n < chars.length; n++) {
            char c = chars[n];
            chars[n] = (char) (c ^ "(R\"\u0007n".charAt(n % 5));
        }
        return new String(chars).intern();
    }

}
