package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpHandleAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpOpendirAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpOpendir;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.util.event.HandleException;

public class SshFxpOpendirMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpOpendirMessageHandler {
    private static final SshFxpAssembler[] assemblers;
    private static final String[] strings = new String[]{decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars("")), decryptString(xorChars(""))};

    static {
        assemblers = new SshFxpAssembler[]{new SshFxpOpendirAssembler(), new SshFxpHandleAssembler(), new SshFxpStatusAssembler()};
    }

	@Override
	public void handle(ItemEvent2 event) {
        ConnectionContext context = event.getItem();
        context.bind(SshFxpOpendir.class, this);
        setAssemblers(context, assemblers);
	}

	@Override
    protected void sendNotExistsMessage(ConnectionContext context, long id) {
        new SshFxpStatus(context, id, 2, strings[3], strings[0]).send();
    }

	@Override
    protected void sendErrorMessage(ConnectionContext context, long id, Throwable cause) {
        if(cause instanceof HandleException) {
            new SshFxpStatus(context, id, 3, strings[2], strings[0]).send();
        } else {
            new SshFxpStatus(context, id, 4, strings[1], strings[0]).send();
        }
    }

    private static char[] xorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\u001e';
        }
        return chars;
    }

    private static String decryptString(char[] chars) {
        for (int n = 0; n < chars.length; n++) {
            char c = chars[n];
            chars[n] = (char) (c ^ "t\u007fO'\u001e".charAt(n % 5));
        }
        return new String(chars).intern();
    }
}
