package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SetDomainParametersMsg$Assembler implements ManagerMsgAssembler {

    private static final String key = decode(toChars(""));
    
    public int getMessageType() {
        return 34;
    }
    
    public Class getMessageClass() {
        return SetDomainParametersMsg.class;
    }
    
    public void store(ManagerMsg message, OutputStream stream) throws IOException {
        SetDomainParametersMsg msg = (SetDomainParametersMsg) message;
        BytesIo.writeString(msg.getDomainName(), key, stream);
        BytesIo.writeString(msg.getNewDescription(), key, stream);
    }
    
    public ManagerMsg restore(Session session, long id, InputStream stream) throws IOException {
        String domainName = BytesIo.readString(stream, key);
        String newDescription = BytesIo.readString(stream, key);
        return new SetDomainParametersMsg(session, id, domainName, newDescription);
    }
    
    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x61;
        }
        return chars;
    }
    
    // XOR-decodes an obfuscated string literal with a repeating five-value mask
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 101;
                    break;
                case 1:
                    mask = 18;
                    break;
                case 2:
                    mask = 58;
                    break;
                case 3:
                    mask = 37;
                    break;
                default:
                    mask = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
