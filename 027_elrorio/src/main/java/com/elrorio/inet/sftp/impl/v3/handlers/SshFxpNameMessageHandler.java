package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpNameAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpName;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;

public class SshFxpNameMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpNameMessageHandler {

    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[] {new SshFxpNameAssembler(), new SshFxpStatusAssembler()};
    private static final String[] errorStrings = new String[] {

            decodeString(decodeChars("")),

            decodeString(decodeChars("")),

    };

    public void handle(ContextBinding binding) {
        FtpSession session = binding.getSession();
        session.bind(SshFxpName.class, this);
        setAssemblers(session, assemblers);
    }

    protected void sendStatusMessage(FtpSession session, long id) {
        new SshFxpStatus(session, id, 8, errorStrings[1], errorStrings[0]).send();
    }
    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if(chars.length<2) {
            chars[0] ^= 0x7c;
        }
        return chars;
    }
    // Reverses the XOR masking applied to the string constants.
    private static String decodeString(char[] chars) {
        for(int i = 0, length = chars.length; i < length; i++) {
            char c = chars[i];
            switch(i%5) {
                case 0:
                    c ^= 0x39;
                    break;
                case 1:
                    c ^= 0x25;
                    break;
                case 2:
                    c ^= 0x1a;
                    break;
                case 3:
                    c ^= 0x4f;
                    break;
                default:
                    c ^= 0x7c;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
