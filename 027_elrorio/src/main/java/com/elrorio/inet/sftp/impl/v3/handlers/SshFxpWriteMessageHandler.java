package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpWriteAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpWrite;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;

public class SshFxpWriteMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpWriteMessageHandler {
    private static final String[] messages = {
            decode(toChars("")),
            decode(toChars("")),
    };
    private static final SshFxpAssembler[] assemblers = {new SshFxpWriteAssembler(), new SshFxpStatusAssembler()};


    @Override
    public void handle(ContextBinding contextBinding) {
        FtpSession ftpSession = contextBinding.getSession();
        ftpSession.bind(SshFxpWrite.class, this);
        setAssemblers(ftpSession, assemblers);
    }

    @Override
    protected void sendOKMessage(FtpSession sshSession, long id) {
        // status 0: SSH_FX_OK
        new SshFxpStatus(sshSession, id, 0, "", "").send();
    }

    @Override
    protected void sendErrorMessage(FtpSession sshSession, long id) {
        // status 4: SSH_FX_FAILURE
        new SshFxpStatus(sshSession, id, 4,
                messages[1], messages[0]).send();
    }

    //STRING DECODER
    private static char[] toChars(String obfuscated) {
        char[] c = obfuscated.toCharArray();
        if (c.length < 2) c[0] ^= 'N' ^ '\\';
        return c;
    }

    private static String decode(char[] obfuscated) {
        for (int x = 0, z = obfuscated.length; x < z; obfuscated[x] ^= (char) ((x % 5 == 0) ? '\u0019' : (x % 5 == 1) ? '>' : (x % 5 == 2) ? 'Q' : (x % 5 == 3) ? 'n' : '\u0012'),
                x++) ;
        return new String(obfuscated).intern();
    }
    //STRING DECODER
}
