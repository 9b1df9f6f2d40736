package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpAttrsAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStat;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;

public class SshFxpStatMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpStatMessageHandler {
    private static final String[] messages = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
    };
    private static final SshFxpAssembler[] assemblers6 = {new SshFxpStatAssembler(), new SshFxpAttrsAssembler(), new SshFxpStatusAssembler()};


    @Override
    public void handle(ContextBinding contextBinding) {
        FtpSession ftpSession = contextBinding.getSession();
        ftpSession.bind(SshFxpStat.class, this);
        setAssemblers(ftpSession, assemblers6);
    }

    @Override
    protected void sendNotExistsMessage(FtpSession sshSession, long id) {
        // status 2: SSH_FX_NO_SUCH_FILE
        new SshFxpStatus(sshSession, id,
                2, messages[1], messages[0]).send();
    }

    @Override
    protected void sendErrorMessage(FtpSession sshSession, long id) {
        // status 4: SSH_FX_FAILURE
        new SshFxpStatus(sshSession, id,
                4, messages[2], messages[0]).send();
    }

    //STRING DECODER
    private static char[] toChars(String obfuscated) {
        char[] c = obfuscated.toCharArray();
        if (c.length < 2) c[0] ^= 0x5d;
        return c;
    }

    private static String decode(char[] obfuscated) {
        for (int x = 0, z = obfuscated.length; x < z; obfuscated[x] ^= (char) ((x % 5 == 0) ? 'T' : (x % 5 == 1) ? 'u' : (x % 5 == 2) ? 'Z' : (x % 5 == 3) ? '\f' : ']'),
                x++) ;
        return new String(obfuscated).intern();
    }
    //STRING DECODER
}
