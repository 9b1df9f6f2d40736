/*
 * Converts a GetAccessRulesMsg to and from a stream. The only payload is the domain name, written
 * and read through StreamIo. Both directions pass the same key value, computed once at class load,
 * and restore builds the message around the given session and id.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.StreamIo;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetAccessRulesMsg$Assembler implements ManagerMsgAssembler {
    /**
     * Computed at class initialization and shared by store and restore, so both calls receive an
     * identical key argument.
     */
    private static final String key =
            decode(toXorChars(""));

    public int getMessageType() {
        return 90;
    }

    public Class getMessageClass() {
        return GetAccessRulesMsg.class;
    }

    public void store(ManagerMsg managerMsg, OutputStream out) throws IOException {
        GetAccessRulesMsg msg = (GetAccessRulesMsg) managerMsg;
        // The domain name is the whole payload; restore reads exactly this one string back.
        StreamIo.writeString(msg.getDomainName(), key, out);
    }

    public ManagerMsg restore(Session connection, long id, InputStream in) throws IOException {
        // Reads the single string that store wrote, passing the same key.
        String domainName = StreamIo.readString(in, key);
        return new GetAccessRulesMsg(connection, id, domainName);
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // Only a one-character input is changed, by XOR of its first char with 0x57.
            chars[0] ^= 0x57;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        // The case is picked by i % 5, so index 2 uses 27 and index 12 uses 27 as well. Interning
        // makes equal results share one instance.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 33;
                    break;
                case 1:
                    mask = 8;
                    break;
                case 2:
                    mask = 27;
                    break;
                case 3:
                    mask = 90;
                    break;
                default:
                    mask = 87;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
