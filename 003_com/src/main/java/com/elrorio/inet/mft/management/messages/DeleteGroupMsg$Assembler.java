package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.StringCodec;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.ManagerConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DeleteGroupMsg$Assembler implements ManagerMsgAssembler {

    public int getMessageType() {
        return 0x35;
    }

    public Class getMessageClass() {
        return DeleteGroupMsg.class;
    }

    public void store(ManagerMsg managerMsg, OutputStream outputStream) throws IOException {
        DeleteGroupMsg deleteGroupMsg = (DeleteGroupMsg)managerMsg;
        StringCodec.writeString(deleteGroupMsg.getDomainName(), lookupKey, outputStream);
        StringCodec.writeString(deleteGroupMsg.getGroupName(), lookupKey, outputStream);
    }

    public ManagerMsg restore(ManagerConnection connection, long msgId, InputStream inputStream) throws IOException {
        String domainName = StringCodec.readString(inputStream, lookupKey);
        String groupName = StringCodec.readString(inputStream, lookupKey);
        return new DeleteGroupMsg(connection, msgId, domainName, groupName);
    }

    private static char[] toCharsWithMask(String anInput) {
        char[] chars = anInput.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1e;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char ch = chars[i];
            int mask;
            switch (i % 5) {
            case 0:
                mask = 81;
                break;
            case 1:
                mask = 115;
                break;
            case 2:
                mask = 13;
                break;
            case 3:
                mask = 27;
                break;
            default:
                mask = 30;
            }
            ch ^= mask;
            chars[i] = ch;
        }
        return new String(chars).intern();
    }

    private static final String lookupKey = decodeString(toCharsWithMask(""));
}
