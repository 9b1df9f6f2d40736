package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.handlers.AbstractSshFxpHandler;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpReadlinkAssembler;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpReadlink;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;

public class SshFxpReadlinkMessageHandler extends AbstractSshFxpHandler implements SshFxpReadlink.Handler {

    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[] {new SshFxpReadlinkAssembler(), new SshFxpStatusAssembler()};
    private static final String[] errorStrings = new String[] {

            decodeString(decodeChars("")),

            decodeString(decodeChars("")),

    };

    public void handle(ContextBinding binding) {
        FtpSession session = binding.getSession();
        session.bind(SshFxpReadlink.class, this);
        setAssemblers(session, assemblers);
    }

    public void handle(SshFxpReadlink msg) {
        sendStatusMessage(msg.getSession(), msg.getId());
        msg.setHandled();
    }

    protected void sendStatusMessage(FtpSession session, long id) {
        new SshFxpStatus(session, id, 8, errorStrings[1], errorStrings[0]).send();
    }
    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if(chars.length<2) {
            chars[0] ^= 0x29;
        }
        return chars;
    }
    // Reverses the XOR masking applied to the string constants.
    private static String decodeString(char[] chars) {
        for(int i = 0, length = chars.length; i < length; i++) {
            char c = chars[i];
            switch(i%5) {
                case 0:
                    c ^= 0x18;
                    break;
                case 1:
                    c ^= 0x09;
                    break;
                case 2:
                    c ^= 0x01;
                    break;
                case 3:
                    c ^= 0x50;
                    break;
                default:
                    c ^= 0x29;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
