package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetGroupsMsg$Assembler implements ManagerMsgAssembler {

    private static final String description = decodeString(prepareChars(""));

    public int getMessageType() {
        return 50;
    }

    public Class getMessageClass() {
        return GetGroupsMsg.class;
    }

    public void store(ManagerMsg outgoingMsg, OutputStream data) throws IOException {
        GetGroupsMsg msg = (GetGroupsMsg) outgoingMsg;
        BytesIo.writeString(msg.getDomainName(), description, data);
    }

    public ManagerMsg restore(Session session, long id, InputStream data) throws IOException {
        String domainName = BytesIo.readString(data, description);
        return new GetGroupsMsg(session, id, domainName);
    }

private static char[] prepareChars(String s) {
    char[] result = s.toCharArray();
    if (result.length < 2) {
        result[0] ^= 0x67;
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
                c ^= 0x54;
                break;
            case 1:
                c ^= 0x06;
                break;
            case 2:
                c ^= 0x1f;
                break;
            case 3:
                c ^= 0x1f;
                break;
            default:
                c ^= 0x67;
                break;
        }
        chars[i] = (char) c;
        i++;
    }
    return new String(chars).intern();
}

}
