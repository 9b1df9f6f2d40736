package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StopDomainMsg$Assembler implements ManagerMsgAssembler {

    private static final String key = decode(toChars(""));

    public int getMessageType() {
        return 111;
    }

    public Class getMessageClass() {
        return StopDomainMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream output) throws IOException {
        BytesIo.writeString(((StopDomainMsg)msg).getDomainName(), key, output);
    }

    public ManagerMsg restore(Session session, long msgId, InputStream input) throws IOException {
        String domainName = BytesIo.readString(input, key);
        return new StopDomainMsg(session, msgId, domainName);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2a;
        }
        return chars;
    }

    // Restores an obfuscated string constant by XOR with a five-value key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 16;
                    break;
                case 1:
                    mask = 93;
                    break;
                case 2:
                    mask = 103;
                    break;
                case 3:
                    mask = 64;
                    break;
                default:
                    mask = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
