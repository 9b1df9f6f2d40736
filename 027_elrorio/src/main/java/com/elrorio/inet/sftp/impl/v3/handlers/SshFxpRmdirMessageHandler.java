package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpRmdirAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpRmdir;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.util.event.HandleException;

public class SshFxpRmdirMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpRmdirMessageHandler {
    private static final String[] messages = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
    };
    private static final SshFxpAssembler[] assemblers4 = {new SshFxpRmdirAssembler(), new SshFxpStatusAssembler()};


    @Override
    public void handle(ContextBinding contextBinding) {
        FtpSession ftpSession = contextBinding.getSession();
        ftpSession.bind(SshFxpRmdir.class, this);
        setAssemblers(ftpSession, assemblers4);
    }

    @Override
    protected void sendOKMessage(FtpSession sshSession, long id) {
        // status 0: SSH_FX_OK
        new SshFxpStatus(sshSession, id, 0, "", "").send();
    }

    @Override
    protected void sendErrorMessage(FtpSession sshSession, long id, Throwable t) {
        if (t instanceof HandleException) {
            // status 3: SSH_FX_PERMISSION_DENIED
            new SshFxpStatus(sshSession, id, 3,
                    messages[1], messages[2]).send();
        } else {
            // status 4: SSH_FX_FAILURE
            new SshFxpStatus(sshSession, id, 4,
                    messages[0], messages[2]).send();
        }
    }

    //STRING DECODER
    private static char[] toChars(String obfuscated) {
        char[] c = obfuscated.toCharArray();
        if (c.length < 2) c[0] ^= 0x2d;
        return c;
    }

    private static String decode(char[] obfuscated) {
        for (int x = 0, z = obfuscated.length; x < z; obfuscated[x] ^= (char) ((x % 5 == 0) ? 'F' : (x % 5 == 1) ? 'Q' : (x % 5 == 2) ? 'e' : (x % 5 == 3) ? 'k' : '-'),
                x++) ;
        return new String(obfuscated).intern();
    }
    //STRING DECODER
}
