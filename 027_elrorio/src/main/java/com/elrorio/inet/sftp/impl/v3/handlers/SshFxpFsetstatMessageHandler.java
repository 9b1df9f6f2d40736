package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpFsetstatAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpFsetstat;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.util.event.PermissionException;

public class SshFxpFsetstatMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpFsetstatMessageHandler {

    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[]{
            new SshFxpFsetstatAssembler(),
            new SshFxpStatusAssembler()
    };

    @Override
    public void handle(ContextBinding contextBinding) {
        FtpSession session = contextBinding.getSession();
        session.bind(SshFxpFsetstat.class, this);
        setAssemblers(session, assemblers);
    }

    @Override
    protected void sendOKMessage(FtpSession session, long id) {
        new SshFxpStatus(session, id, 0, "", "").send();
    }

    @Override
    protected void sendErrorMessage(FtpSession session, long id, Throwable e) {
        if (e instanceof PermissionException)
            new SshFxpStatus(session, id, 3, strings[2], strings[0]).send();
        else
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
            cs[0] ^= 78;
        }
        return cs;
    }

    private static String decryptToString(char[] cs) {
        for (int i = 0, len = cs.length; i < len; i++) {
            cs[i] ^= (i % 5) == 0 ? 68 : (i % 5) == 1 ? 10 : (i % 5) == 2 ? 47 : (i % 5) == 3 ? 88 : 78;
        }
        return new String(cs).intern();
    }
}
