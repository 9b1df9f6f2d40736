package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.StringCodec;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.ManagerConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DeleteResourceMsg$Assembler implements ManagerMsgAssembler {

    public int getMessageType() {
        return 0x3d;
    }

    public Class getMessageClass() {
        return DeleteResourceMsg.class;
    }

    public void store(ManagerMsg managerMsg, OutputStream outputStream) throws IOException {
        DeleteResourceMsg deleteResourceMsg = (DeleteResourceMsg)managerMsg;
        StringCodec.writeString(deleteResourceMsg.getDomainName(), lookupKey, outputStream);
        StringCodec.writeString(deleteResourceMsg.getResourceName(), lookupKey, outputStream);
    }

    public ManagerMsg restore(ManagerConnection connection, long msgId, InputStream inputStream) throws IOException {
        String domainName = StringCodec.readString(inputStream, lookupKey);
        String resourceName = StringCodec.readString(inputStream, lookupKey);
        return new DeleteResourceMsg(connection, msgId, domainName, resourceName);
    }

    private static char[] toCharsWithMask(String anInput) {
        char[] chars = anInput.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4d;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char ch = chars[i];
            int mask;
            switch (i % 5) {
            case 0:
                mask = 0x6c;
                break;
            case 1:
                mask = 6;
                break;
            case 2:
                mask = 12;
                break;
            case 3:
                mask = 86;
                break;
            default:
                mask = 0x4d;
            }
            ch ^= mask;
            chars[i] = ch;
        }
        return new String(chars).intern();
    }

    private static final String lookupKey = decodeString(toCharsWithMask(""));
}
