package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpRmdirAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpRmdir;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.util.event.HandleException;

public class SshFxpRmdirMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpRmdirMessageHandler {

    private static final SshFxpAssembler[] assemblers;
    private static final String[] decodedStrings;

    static {
        decodedStrings = new String[]{
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars(""))
        };

        assemblers = new SshFxpAssembler[]{
                new SshFxpRmdirAssembler(),
                new SshFxpStatusAssembler()
        };
    }

    @Override
    public void handle(ItemEvent2 itemEvent2) {
        ConnectionContext connectionContext = itemEvent2.getItem();

        connectionContext.bind(SshFxpRmdir.class, this);
        setAssemblers(connectionContext, assemblers);
    }

    @Override
    protected void sendOKMessage(ConnectionContext connectionContext, long id) {
        new SshFxpStatus(connectionContext, id, 0, "", "").send();
    }

    @Override
    protected void sendErrorMessage(ConnectionContext connectionContext, long id, Throwable e) {
        if (e instanceof HandleException) {
            new SshFxpStatus(connectionContext, id, 3, decodedStrings[2], decodedStrings[1]).send();
        } else {
            new SshFxpStatus(connectionContext, id, 4, decodedStrings[0], decodedStrings[1]).send();
        }
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 64;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] chars1 = chars;
        for (int i = 0, j = chars1.length; i < j; i++) {
            // XOR each char with a repeating five-char key
            chars1[i] = (char) (chars1[i] ^ "RK%o@".toCharArray()[i % 5]);
        }

        return new String(chars1).intern();
    }

}
