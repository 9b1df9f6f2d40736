/*
 * Converts a DeleteServiceMessage to and from a stream, and back. store writes the domain name
 * through StreamIo and then the service descriptor through XmlObjectAssembler. restore reads both
 * back in the same order and wraps them with the session and id it is given.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.StreamIo;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DeleteServiceMessage$Assembler implements ManagerMsgAssembler {
    /**
     * Computed once when the class loads, then passed to both writeString and readString, so both
     * directions use the same value.
     */
    private static final String key =
            decode(toXorChars(""));

    public int getMessageType() {
        return 202;
    }

    public Class getMessageClass() {
        return DeleteServiceMessage.class;
    }

    public void store(ManagerMsg managerMsg, OutputStream out) throws IOException {
        DeleteServiceMessage msg = (DeleteServiceMessage) managerMsg;
        StreamIo.writeString(msg.getDomainName(), key, out);

        XmlObjectAssembler.store(msg.getDescriptor(), out);
    }

    /**
     * The reads must mirror store: domain name first, descriptor second. If the restored object is
     * not a ServiceDescriptor, the cast throws ClassCastException.
     */
    public ManagerMsg restore(Session connection, long id, InputStream in) throws IOException {
        String domainName = StreamIo.readString(in, key);

        ServiceDescriptor descriptor = (ServiceDescriptor) XmlObjectAssembler.restore(in);

        return new DeleteServiceMessage(connection, id, domainName, descriptor);
    }

    // Strings are stored XOR-masked with a repeating five-value key.
    private static char[] toXorChars(String s) {
        // Only a one-character input is altered here, by XOR of its first char with 0x20; longer
        // inputs pass through unchanged.
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x20;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        // The mask is picked by index modulo 5, so index 7 uses case 2 and gets 57. Interning
        // makes equal results share one String instance.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 20;
                    break;
                case 1:
                    mask = 117;
                    break;
                case 2:
                    mask = 57;
                    break;
                case 3:
                    mask = 68;
                    break;
                default:
                    mask = 32;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
