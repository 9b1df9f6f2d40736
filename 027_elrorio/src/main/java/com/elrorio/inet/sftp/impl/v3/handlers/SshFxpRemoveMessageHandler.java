package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpRemoveAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpRemove;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.util.event.HandleException;

public class SshFxpRemoveMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpRemoveMessageHandler {

    private static final SshFxpAssembler[] assemblers2 = new SshFxpAssembler[] {new SshFxpRemoveAssembler(), new SshFxpStatusAssembler()};
    private static final String[] errorStrings = new String[] {

            decodeString(decodeChars("")),

            decodeString(decodeChars("")),

            decodeString(decodeChars("")),

    };

    public void handle(ContextBinding binding) {
        FtpSession session = binding.getSession();
        session.bind(SshFxpRemove.class, this);
        setAssemblers(session, assemblers2);
    }

    protected void sendOKMessage(FtpSession session, long id) {
        new SshFxpStatus(session, id, 0, "", "").send();
    }

    protected void sendErrorMessage(FtpSession session, long id, Throwable th) {
        if(th instanceof HandleException) {
            new SshFxpStatus(session, id, 3, errorStrings[1], errorStrings[0]).send();
        } else {
            new SshFxpStatus(session, id, 4, errorStrings[2], errorStrings[0]).send();
        }
    }
    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if(chars.length<2) {
            chars[0] ^= 0x62;
        }
        return chars;
    }
    // Reverses the XOR masking applied to the string constants.
    private static String decodeString(char[] chars) {
        for(int i = 0, length = chars.length; i < length; i++) {
            char c = chars[i];
            switch(i%5) {
                case 0:
                    c ^= 0x51;
                    break;
                case 1:
                    c ^= 0x07;
                    break;
                case 2:
                    c ^= 0x0a;
                    break;
                case 3:
                    c ^= 0x11;
                    break;
                default:
                    c ^= 0x62;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
