package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpDataAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpReadAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpRead;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;

public class SshFxpReadMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpReadMessageHandler {

    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[] {new SshFxpReadAssembler(), new SshFxpDataAssembler(), new SshFxpStatusAssembler()};
    private static final String[] errorStrings = new String[] {

            decodeString(decodeChars("")),

            decodeString(decodeChars("")),

    };

    public void handle(ContextBinding binding) {
        FtpSession session = binding.getSession();
        session.bind(SshFxpRead.class, this);
        setAssemblers(session, assemblers);
    }

    protected void sendEOFMessage(FtpSession session, long id) {
        new SshFxpStatus(session, id, 1, "", "").send();
    }

    protected void sendErrorMessage(FtpSession session, long id) {
        new SshFxpStatus(session, id, 4, errorStrings[1], errorStrings[0]).send();
    }
    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if(chars.length<2) {
            chars[0] ^= 0x2d;
        }
        return chars;
    }
    // Reverses the XOR masking applied to the string constants.
    private static String decodeString(char[] chars) {
        for(int i = 0, length = chars.length; i < length; i++) {
            char c = chars[i];
            switch(i%5) {
                case 0:
                    c ^= 0x78;
                    break;
                case 1:
                    c ^= 0x50;
                    break;
                case 2:
                    c ^= 0x4b;
                    break;
                case 3:
                    c ^= 0x6c;
                    break;
                default:
                    c ^= 0x2d;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
