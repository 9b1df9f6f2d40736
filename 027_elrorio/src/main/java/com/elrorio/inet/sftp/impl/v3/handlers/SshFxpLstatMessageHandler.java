package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpAttrsAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpLstatAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpLstat;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;

public class SshFxpLstatMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpLstatMessageHandler {

    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[]{
            new SshFxpLstatAssembler(),
            new SshFxpAttrsAssembler(),
            new SshFxpStatusAssembler()
    };

    @Override
    public void handle(ContextBinding contextBinding) {
        FtpSession session = contextBinding.getSession();
        session.bind(SshFxpLstat.class, this);
        setAssemblers(session, assemblers);
    }

    @Override
    protected void sendNotExistsMessage(FtpSession session, long id) {
        new SshFxpStatus(session, id, 2, strings[2], strings[0]).send();
    }

    @Override
    protected void sendErrorMessage(FtpSession session, long id) {
        new SshFxpStatus(session, id, 4, strings[1], strings[0]).send();
    }

    private static final String[] strings;

    static {
        strings = new String[]{
                decryptToString(stringToChars("")),
                decryptToString(stringToChars("")),
                decryptToString(stringToChars(""))
        };
    }

    private static char[] stringToChars(String string) {
        char[] cs = string.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 45;
        }
        return cs;
    }

    private static String decryptToString(char[] cs) {
        for (int i = 0, len = cs.length; i < len; i++) {
            cs[i] ^= (i % 5) == 0 ? 114 : (i % 5) == 1 ? 39 : (i % 5) == 2 ? 69 : (i % 5) == 3 ? 107 : 45;
        }
        return new String(cs).intern();
    }
}
