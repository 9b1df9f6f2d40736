package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.UInt32;
import com.elrorio.inet.StreamIo;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetLogMsg$Assembler implements ManagerMsgAssembler {
   
    private static final String label = decode(prepare(""));

    public int getMessageType() {
        return 70;
    }

    public Class getMessageClass() {
        return GetLogMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream oStream) throws IOException {        
        GetLogMsg logMsg = (GetLogMsg)msg;
        StreamIo.writeString(logMsg.getDomainName(), label, oStream);
        UInt32.writeUInt32(logMsg.getLines(), oStream);
    }

    public ManagerMsg restore(Session connection, long msgID, InputStream iStream) throws IOException {        
        String domainName = StreamIo.readString(iStream, label);
        int lines = (int)UInt32.readUInt32(iStream);
        return new GetLogMsg(connection, msgID, domainName, lines);
    }

    // First step of decoding the obfuscated string constant.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x65;
        }
        return chars;
    }

    // Second step: XOR with a repeating five-value key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 55;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
