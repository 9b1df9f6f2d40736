package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SetDatastoreServiceMsg$Assembler implements ManagerMsgAssembler {

    private static final String key = decode(toChars(""));
    
    public int getMessageType() {
        return 132;
    }
    
    public Class getMessageClass() {
        return SetDatastoreServiceMsg.class;
    }
    
    public void store(ManagerMsg message, OutputStream stream) throws IOException {
        SetDatastoreServiceMsg msg = (SetDatastoreServiceMsg) message;
        BytesIo.writeString(msg.getDomainName(), key, stream);
        XmlObjectAssembler.store(msg.getDescriptor(), stream);
    }
    
    public ManagerMsg restore(Session session, long id, InputStream stream) throws IOException {
        String domainName = BytesIo.readString(stream, key);
        ServiceDescriptor descriptor = (ServiceDescriptor) XmlObjectAssembler.restore(stream);
        return new SetDatastoreServiceMsg(session, id, domainName, descriptor);
    }
    
    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x12;
        }
        return chars;
    }
    
    // XOR-decodes an obfuscated string literal with a repeating five-value mask
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 76;
                    break;
                case 1:
                    mask = 39;
                    break;
                case 2:
                    mask = 19;
                    break;
                case 3:
                    mask = 117;
                    break;
                default:
                    mask = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
