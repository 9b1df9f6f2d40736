package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.UnsignedInt;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetLogMsg$Assembler implements ManagerMsgAssembler {

    private static final String description = decodeString(prepareChars(""));

    public int getMessageType() {
        return 70;
    }

    public Class getMessageClass() {
        return GetLogMsg.class;
    }

    public void store(ManagerMsg outgoingMsg, OutputStream data) throws IOException {
        GetLogMsg msg = (GetLogMsg) outgoingMsg;
        BytesIo.writeString(msg.getDomainName(), description, data);
        UnsignedInt.writeUnsignedInt((long) msg.getLines(), data);
    }

    public ManagerMsg restore(Session session, long id, InputStream data) throws IOException {
        String domainName = BytesIo.readString(data, description);
        int lines = (int) UnsignedInt.readUnsignedInt(data);
        return new GetLogMsg(session, id, domainName, lines);
    }

private static char[] prepareChars(String s) {
    char[] result = s.toCharArray();
    if (result.length < 2) {
        result[0] ^= 0x6c;
    }
    return result;
}

// XOR-decodes an obfuscated string literal with a five-value key cycle
private static String decodeString(char[] chars) {
    int i = 0;
    int len = chars.length;
    while (len > i) {
        int c = chars[i];
        switch(i % 5) {
            case 0:
                c ^= 0x13;
                break;
            case 1:
                c ^= 0x42;
                break;
            case 2:
                c ^= 0x4d;
                break;
            case 3:
                c ^= 0x3d;
                break;
            default:
                c ^= 0x6c;
                break;
        }
        chars[i] = (char) c;
        i++;
    }
    return new String(chars).intern();
}

}
