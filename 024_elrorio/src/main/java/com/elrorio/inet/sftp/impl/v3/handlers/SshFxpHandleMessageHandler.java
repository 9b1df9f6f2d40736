package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpHandleAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpHandle;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;

public class SshFxpHandleMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpHandleMessageHandler {
    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[]{
            new SshFxpHandleAssembler(),
            new SshFxpStatusAssembler(),
    };

    @Override
    public void handle(ItemEvent2 itemEvent) {
        ConnectionContext ctx = itemEvent.getItem();
        ctx.bind(SshFxpHandle.class, this);
        setAssemblers(ctx, assemblers);
    }

    @Override
    protected void sendStatusMessage(ConnectionContext ctx, long id) {
        SshFxpStatus inSshFxp = new SshFxpStatus(ctx, id, 8, messages[1], messages[0]);
        inSshFxp.send();
    }
    private static final String[] messages = {
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))
    };

    private static char[] encodeChars(String str) {
        char[] input = str.toCharArray();
        if (input.length < 2) {
            int startIdx = 0;
            input[startIdx] ^= 3;
        }
        return input;
    }

    private static String decodeString(char[] str) {
        char[] output = str;
        int maxIdx = str.length;
        for (int i = 0; i < maxIdx; i++) {
            int initialValue = output[i];
            int keyValue = 0;
            switch (i % 5) {
                case 0:
                    keyValue = 37;
                    break;
                case 1:
                    keyValue = 102;
                    break;
                case 2:
                    keyValue = 59;
                    break;
                case 3:
                    keyValue = 103;
                    break;
                default:
                    keyValue = 3;
                    break;
            }
            output[i] = (char) (initialValue ^ keyValue);
        }
        return new String(output).intern();
    }
}
