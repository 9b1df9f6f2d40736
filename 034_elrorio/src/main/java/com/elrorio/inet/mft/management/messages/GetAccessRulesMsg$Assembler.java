/*
 * Converts GetAccessRulesMsg to bytes and back for message type 90. The only payload is the domain
 * name: store writes it with BytesIo.writeString, and restore reads it with BytesIo.readString.
 * Both calls pass the same static key, so the two directions agree. The key is built once at class
 * load by toKeyedChars and xorDecode.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetAccessRulesMsg$Assembler implements ManagerMsgAssembler {

    public int getMessageType() {
        return 90;
    }

    public Class getMessageClass() {
        return GetAccessRulesMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream dos) throws IOException {
        GetAccessRulesMsg getAccessRulesMsg = (GetAccessRulesMsg) msg;
        BytesIo.writeString(getAccessRulesMsg.getDomainName(), key, dos);
    }

    public ManagerMsg restore(Session session, long id, InputStream dis) throws IOException {
        final String domainName = BytesIo.readString(dis, key);
        // Only the domain name comes from the stream; the session and id are the caller's.
        return new GetAccessRulesMsg(session, id, domainName);
    }

    /**
     * Computed during class initialization, so it is ready before store or restore can run.
     */
    private static final String key = xorDecode(toKeyedChars(""));

    private static char[] toKeyedChars(String text) {
        char[] chars = text.toCharArray();
        // Text shorter than two characters has its first character XORed with 63 before the loop
        // runs.
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 63);

        return chars;
    }

    // Reverses the position-dependent XOR applied to the stored text.
    private static String xorDecode(char chars[]) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char c = chars[i];
            // Index 6 gives 6 % 5 = 1 and uses 115. The keys cycle through five values.
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 40);
                    break;
                case 1:
                    c = (char) (c ^ 115);
                    break;
                case 2:
                    c = (char) (c ^ 105);
                    break;
                case 3:
                    c = (char) (c ^ 85);
                    break;
                default:
                    c = (char) (c ^ 63);
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }
}
