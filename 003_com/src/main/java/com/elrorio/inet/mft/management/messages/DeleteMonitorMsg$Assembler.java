package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.StringCodec;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.ManagerConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DeleteMonitorMsg$Assembler implements ManagerMsgAssembler {

    public int getMessageType() {
        return 0x8d;
    }

    public Class getMessageClass() {
        return DeleteMonitorMsg.class;
    }

    public void store(ManagerMsg managerMsg, OutputStream outputStream) throws IOException {
        DeleteMonitorMsg deleteMonitorMsg = (DeleteMonitorMsg)managerMsg;
        StringCodec.writeString(deleteMonitorMsg.getDomainName(), lookupKey, outputStream);
        StringCodec.writeString(deleteMonitorMsg.getMonitorName(), lookupKey, outputStream);
    }

    public ManagerMsg restore(ManagerConnection connection, long msgId, InputStream inputStream) throws IOException {
        String domainName = StringCodec.readString(inputStream, lookupKey);
        String monitorName = StringCodec.readString(inputStream, lookupKey);
        return new DeleteMonitorMsg(connection, msgId, domainName, monitorName);
    }

    private static char[] toCharsWithMask(String anInput) {
        char[] chars = anInput.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3c;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char ch = chars[i];
            int mask;
            switch (i % 5) {
            case 0:
                mask = 0x53;
                break;
            case 1:
                mask = 0x63;
                break;
            case 2:
                mask = 0x77;
                break;
            case 3:
                mask = 0x6f;
                break;
            default:
                mask = 0x3c;
            }
            ch ^= mask;
            chars[i] = ch;
        }
        return new String(chars).intern();
    }

    private static final String lookupKey = decodeString(toCharsWithMask(""));
}
