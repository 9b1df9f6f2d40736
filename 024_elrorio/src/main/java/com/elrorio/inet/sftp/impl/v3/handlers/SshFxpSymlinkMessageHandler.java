package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.handlers.AbstractSshFxpHandler;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpSymlinkAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpSymlink;

public class SshFxpSymlinkMessageHandler extends AbstractSshFxpHandler implements SshFxpSymlink.Handler {

    private static final SshFxpAssembler[] assemblers;
    private static final String[] decodedStrings;

    static {
        decodedStrings = new String[]{
                decodeString(toXorChars("")),
                decodeString(toXorChars(""))
        };

        assemblers = new SshFxpAssembler[]{
                new SshFxpSymlinkAssembler(),
                new SshFxpStatusAssembler()
        };
    }

    public void handle(ItemEvent2 itemEvent2) {
        ConnectionContext connectionContext = itemEvent2.getItem();

        connectionContext.bind(SshFxpSymlink.class, this);
        setAssemblers(connectionContext, assemblers);
    }

    public void handle(SshFxpSymlink msg) {
        ConnectionContext connectionContext = msg.getConnectionContext();
        long id = msg.getId();
        sendStatusMessage(connectionContext, id);
        msg.setHandled();
    }

    protected void sendStatusMessage(ConnectionContext connectionContext, long id) {
        new SshFxpStatus(connectionContext, id, 8, decodedStrings[0], decodedStrings[1]).send();
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 114;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] chars1 = chars;
        for (int i = 0, j = chars1.length; i < j; i++) {
            // XOR each char with a repeating five-char key
            chars1[i] = (char) (chars1[i] ^ "\u0016:i\u0019r".toCharArray()[i % 5]);
        }

        return new String(chars1).intern();
    }

}
