package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v2.assemblers.SshFxpRenameAssembler;
import com.elrorio.inet.sftp.impl.v2.messages.SshFxpRename;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;

public class SshFxpRenameMessageHandler extends com.elrorio.inet.sftp.impl.v2.handlers.SshFxpRenameMessageHandler {

    private static final SshFxpAssembler[] assemblers3 = new SshFxpAssembler[] {new SshFxpRenameAssembler(), new SshFxpStatusAssembler()};
    private static final String[] errorStrings = new String[] {

            decodeString(decodeChars("")),

            decodeString(decodeChars("")),

            decodeString(decodeChars("")),

    };

    public void handle(ContextBinding binding) {
        FtpSession session = binding.getSession();
        session.bind(SshFxpRename.class, this);
        setAssemblers(session, assemblers3);
    }

    protected void sendOKMessage(FtpSession session, long id) {
        new SshFxpStatus(session, id, 0, "", "").send();
    }

    protected void sendErrorMessage(FtpSession session, long id, Throwable th) {
        if(th instanceof SecurityException) {
            new SshFxpStatus(session, id, 3, errorStrings[2], errorStrings[1]).send();
        } else {
            new SshFxpStatus(session, id, 4, errorStrings[0], errorStrings[1]).send();
        }
    }
    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if(chars.length<2) {
            chars[0] ^= 0x36;
        }
        return chars;
    }
    // Reverses the XOR masking applied to the string constants.
    private static String decodeString(char[] chars) {
        for(int i = 0, length = chars.length; i < length; i++) {
            char c = chars[i];
            switch(i%5) {
                case 0:
                    c ^= 0x67;
                    break;
                case 1:
                    c ^= 0x14;
                    break;
                case 2:
                    c ^= 0x6c;
                    break;
                case 3:
                    c ^= 0x7d;
                    break;
                default:
                    c ^= 0x36;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
