package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpDataAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpData;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;

public class SshFxpDataMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpDataMessageHandler {

    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[]{
            new SshFxpDataAssembler(),
            new SshFxpStatusAssembler()
    };

    @Override
    public void handle(ContextBinding contextBinding) {
        FtpSession session = contextBinding.getSession();
        session.bind(SshFxpData.class, this);
        setAssemblers(session, assemblers);
    }

    @Override
    protected void sendStatusMessage(FtpSession session, long id) {
        new SshFxpStatus(session, id, 8, strings[1], strings[0]).send();
    }

    private static final String[] strings;

    static {
        strings = new String[]{
                decryptToString(stringToChars("")),
                decryptToString(stringToChars(""))
        };
    }

    private static char[] stringToChars(String string) {
        char[] cs = string.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 36;
        }
        return cs;
    }

    private static String decryptToString(char[] cs) {
        for (int i = 0, len = cs.length; i < len; i++) {
            cs[i] ^= (i % 5) == 0 ? 67 : (i % 5) == 1 ? 112 : (i % 5) == 2 ? 31 : (i % 5) == 3 ? 90 : 36;
        }
        return new String(cs).intern();
    }
}
