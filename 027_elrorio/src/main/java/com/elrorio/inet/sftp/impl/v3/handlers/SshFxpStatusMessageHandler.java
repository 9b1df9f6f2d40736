package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.handlers.AbstractSshFxpHandler;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;

public class SshFxpStatusMessageHandler extends AbstractSshFxpHandler
        implements SshFxpStatus.Handler {
    private static final String[] messages = {
            decode(toChars("")),
            decode(toChars("")),
    };
    private static final SshFxpAssembler[] assemblers = {new SshFxpStatusAssembler()};


    public void handle(ContextBinding contextBinding) {
        FtpSession sshSession = contextBinding.getSession();
        sshSession.bind(SshFxpStatus.class, this);
        setAssemblers(sshSession, assemblers);
    }

    public void handle(SshFxpStatus message) {
        sendStatusMessage(message.getSession(), message.getId());
        message.setHandled();
    }

    protected void sendStatusMessage(FtpSession sshSession, long id) {
        // status 8: SSH_FX_OP_UNSUPPORTED
        new SshFxpStatus(sshSession, id, 8, messages[1], messages[0]).send();
    }

    //STRING DECODER
    private static char[] toChars(String obfuscated) {
        char[] c = obfuscated.toCharArray();
        if (c.length < 2) c[0] ^= 0x6e;
        return c;
    }

    private static String decode(char[] obfuscated) {
        for (int x = 0, z = obfuscated.length; x < z; obfuscated[x] ^= (char) ((x % 5 == 0) ? 'K' : (x % 5 == 1) ? '8' : (x % 5 == 2) ? 's' : (x % 5 == 3) ? '\u000F' : 'n'),
                x++) ;
        return new String(obfuscated).intern();
    }
    //STRING DECODER
}
