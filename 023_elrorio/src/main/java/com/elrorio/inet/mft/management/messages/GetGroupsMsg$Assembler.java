package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.StreamIo;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetGroupsMsg$Assembler implements ManagerMsgAssembler {

    private static final String label = decode(prepare(""));

    public int getMessageType() {
        return 50;
    }

    public Class getMessageClass() {
        return GetGroupsMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream oStream) throws IOException {        
        StreamIo.writeString(((GetGroupsMsg)msg).getDomainName(), label, oStream);
    }

    public ManagerMsg restore(Session connection, long msgID, InputStream iStream) throws IOException {        
        String domainName = StreamIo.readString(iStream, label);
        return new GetGroupsMsg(connection, msgID, domainName);
    }

    // First step of decoding the obfuscated string constant.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x59;
        }
        return chars;
    }

    // Second step: XOR with a repeating five-value key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
