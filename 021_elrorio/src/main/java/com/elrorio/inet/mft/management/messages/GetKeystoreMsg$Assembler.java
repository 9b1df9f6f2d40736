package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetKeystoreMsg$Assembler implements ManagerMsgAssembler {

    private static final String description = decodeString(prepareChars(""));

    public int getMessageType() {
        return 13;
    }

    public Class getMessageClass() {
        return GetKeystoreMsg.class;
    }

    public void store(ManagerMsg outgoingMsg, OutputStream buffer) throws IOException {
        Assert.areEqual(getMessageClass(), outgoingMsg.getClass(), description);
    }

    public ManagerMsg restore(Session session, long id, InputStream data) throws IOException {
        return new GetKeystoreMsg(session, id);
    }

private static char[] prepareChars(String s) {
    char[] result = s.toCharArray();
    if (result.length < 2) {
        result[0] ^= 0x59;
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
                c ^= 0x3b;
                break;
            case 1:
                c ^= 0x02;
                break;
            case 2:
                c ^= 0x62;
                break;
            case 3:
                c ^= 0x1f;
                break;
            default:
                c ^= 0x59;
                break;
        }
        chars[i] = (char) c;
        i++;
    }
    return new String(chars).intern();
}

}
