package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.StreamIo;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * @see com.elrorio.inet.mft.management.common.ManagerMsgAssembler
 */
public class GetReportsMsg$Assembler implements ManagerMsgAssembler {

     private static final String domainKey = decode(prepare(""));

    public int getMessageType() {
        return 100;
    }

    public Class getMessageClass() {
        return GetReportsMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream out) throws IOException {
        String domainName = ((GetReportsMsg) msg).getDomainName();
        StreamIo.writeString(domainName, domainKey, out);
    }

    public ManagerMsg restore(Session connection, long id, InputStream in) throws IOException {
        String domainName = StreamIo.readString(in, domainKey);

        return new GetReportsMsg(connection, id, domainName);
    }

    // Strings are kept masked and unmasked when the class loads.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4c;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 19;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
