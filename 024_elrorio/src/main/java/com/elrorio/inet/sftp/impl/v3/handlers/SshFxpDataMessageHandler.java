package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpDataAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpData;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;

public class SshFxpDataMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpDataMessageHandler {
    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[]{
            new SshFxpDataAssembler(),
            new SshFxpStatusAssembler(),
    };

    @Override
    public void handle(ItemEvent2 itemEvent) {
        ConnectionContext ctx = itemEvent.getItem();
        ctx.bind(SshFxpData.class, this);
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
            input[startIdx] ^= 89;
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
                    keyValue = 45;
                    break;
                case 1:
                    keyValue = 41;
                    break;
                case 2:
                    keyValue = 17;
                    break;
                case 3:
                    keyValue = 122;
                    break;
                default:
                    keyValue = 89;
                    break;
            }
            output[i] = (char) (initialValue ^ keyValue);
        }
        return new String(output).intern();
    }
}
