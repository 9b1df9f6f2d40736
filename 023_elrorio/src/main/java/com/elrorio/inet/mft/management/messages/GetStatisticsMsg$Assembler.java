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
public class GetStatisticsMsg$Assembler implements ManagerMsgAssembler {

     private static final String domainKey = decode(prepare(""));

    public int getMessageType() {
        return 80;
    }

    public Class getMessageClass() {
        return GetStatisticsMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream out) throws IOException {
        String domainName = ((GetStatisticsMsg) msg).getDomainName();
        StreamIo.writeString(domainName, domainKey, out);
    }

    public ManagerMsg restore(Session connection, long id, InputStream in) throws IOException {
        String domainName = StreamIo.readString(in, domainKey);

        return new GetStatisticsMsg(connection, id, domainName);
    }

    // Strings are kept masked and unmasked when the class loads.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3f;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 63;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
