package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetLicenseMsg$Assembler implements ManagerMsgAssembler {
    
    private static final String label = decode(prepare(""));

    public int getMessageType() {
        return 16;
    }

    public Class getMessageClass() {
        return GetLicenseMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream oStream) throws IOException {
        Assert.areEqual(getMessageClass(), msg.getClass(), label);
    }

    public ManagerMsg restore(Session connection, long msgID, InputStream iStream) throws IOException {
        return new GetLicenseMsg(connection, msgID);
    }

    // First step of decoding the obfuscated string constant.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x77;
        }
        return chars;
    }

    // Second step: XOR with a repeating five-value key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 119;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
}
