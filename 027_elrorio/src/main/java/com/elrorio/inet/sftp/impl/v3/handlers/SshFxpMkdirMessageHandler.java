package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpMkdirAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpMkdir;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.util.event.HandleException;

public class SshFxpMkdirMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpMkdirMessageHandler {

    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[]{
            new SshFxpMkdirAssembler(),
            new SshFxpStatusAssembler()
    };

    @Override
    public void handle(ContextBinding contextBinding) {
        FtpSession session = contextBinding.getSession();
        session.bind(SshFxpMkdir.class, this);
        setAssemblers(session, assemblers);
    }

    @Override
    protected void sendOKMessage(FtpSession session, long id) {
        new SshFxpStatus(session, id, 0, "", "").send();
    }

    @Override
    protected void sendErrorMessage(FtpSession session, long id, Throwable e) {
        if (e instanceof HandleException) {
            new SshFxpStatus(session, id, 3, strings[0], strings[2]).send();
        } else {
            new SshFxpStatus(session, id, 4, strings[1], strings[2]).send();
        }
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
            cs[0] ^= 27;
        }
        return cs;
    }

    private static String decryptToString(char[] cs) {
        for (int i = 0, len = cs.length; i < len; i++) {
            cs[i] ^= (i % 5) == 0 ? 10 : (i % 5) == 1 ? 123 : (i % 5) == 2 ? 100 : (i % 5) == 3 ? 61 : 27;
        }
        return new String(cs).intern();
    }
}
