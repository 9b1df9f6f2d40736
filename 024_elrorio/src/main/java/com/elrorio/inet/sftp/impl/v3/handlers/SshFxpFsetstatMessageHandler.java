package com.elrorio.inet.sftp.impl.v3.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpFsetstatAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpFsetstat;
import com.elrorio.inet.sftp.impl.v3.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v3.messages.SshFxpStatus;
import com.elrorio.util.event.PermissionException;

public class SshFxpFsetstatMessageHandler extends com.elrorio.inet.sftp.impl.v1.handlers.SshFxpFsetstatMessageHandler {
    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[]{
            new SshFxpFsetstatAssembler(),
            new SshFxpStatusAssembler(),
    };

    @Override
    public void handle(ItemEvent2 itemEvent) {
        ConnectionContext ctx = itemEvent.getItem();
        ctx.bind(SshFxpFsetstat.class, this);
        setAssemblers(ctx, assemblers);
    }

    @Override
    protected void sendOKMessage(ConnectionContext ctx, long id) {
        SshFxpStatus inSshFxp = new SshFxpStatus(ctx, id, 0, "", "");
        inSshFxp.send();
    }

    @Override
    protected void sendErrorMessage(ConnectionContext ctx, long id, Throwable t) {
        SshFxpStatus inSshFxp;
        if (t instanceof PermissionException) {
            inSshFxp = new SshFxpStatus(ctx, id, 3, messages[2], messages[0]);
            inSshFxp.send();
        } else {
            inSshFxp = new SshFxpStatus(ctx, id, 4, messages[1], messages[0]);
            inSshFxp.send();
        }
    }
    private static final String[] messages = {
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))
    };

    private static char[] encodeChars(String str) {
        char[] input = str.toCharArray();
        if (input.length < 2) {
            int startIdx = 0;
            input[startIdx] ^= 63;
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
                    keyValue = 107;
                    break;
                case 1:
                    keyValue = 12;
                    break;
                case 2:
                    keyValue = 121;
                    break;
                case 3:
                    keyValue = 119;
                    break;
                default:
                    keyValue = 63;
                    break;
            }
            output[i] = (char) (initialValue ^ keyValue);
        }
        return new String(output).intern();
    }
}
