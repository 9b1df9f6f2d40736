package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetManagerConfigurationMsg$Assembler implements ManagerMsgAssembler {

    private static final String description = decodeString(prepareChars(""));

    public int getMessageType() {
        return 7;
    }

    public Class getMessageClass() {
        return GetManagerConfigurationMsg.class;
    }

    public void store(ManagerMsg outgoingMsg, OutputStream buffer) throws IOException {
        Assert.areEqual(getMessageClass(), outgoingMsg.getClass(), description);
    }

    public ManagerMsg restore(Session session, long id, InputStream data) throws IOException {
        return new GetManagerConfigurationMsg(session, id);
    }

private static char[] prepareChars(String s) {
    char[] result = s.toCharArray();
    if (result.length < 2) {
        result[0] ^= 0x68;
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
                c ^= 0x27;
                break;
            case 1:
                c ^= 0x5f;
                break;
            case 2:
                c ^= 0x3c;
                break;
            case 3:
                c ^= 0x7c;
                break;
            default:
                c ^= 0x68;
                break;
        }
        chars[i] = (char) c;
        i++;
    }
    return new String(chars).intern();
}

}
