package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpAttrsAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpAttrs;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;

public class SshFxpAttrsMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpAttrsMessageHandler {
    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[]{
            new SshFxpAttrsAssembler(),
            new SshFxpStatusAssembler(),
    };

    @Override
    public void handle(ItemEvent2 itemEvent) {
        ConnectionContext ctx = itemEvent.getItem();
        ctx.bind(SshFxpAttrs.class, this);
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
            input[startIdx] ^= 74;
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
                    keyValue = 52;
                    break;
                case 1:
                    keyValue = 7;
                    break;
                case 2:
                    keyValue = 91;
                    break;
                case 3:
                    keyValue = 125;
                    break;
                default:
                    keyValue = 74;
                    break;
            }
            output[i] = (char) (initialValue ^ keyValue);
        }
        return new String(output).intern();
    }
}
