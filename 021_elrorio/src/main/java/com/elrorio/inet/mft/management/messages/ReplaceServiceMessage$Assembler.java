/*
 * Writes and reads the body of the replace-service message under type code 201: the domain name as
 * a keyed string, then the old descriptor, then the new descriptor as XML objects. restore reads
 * the three values back in exactly that order and rebuilds the message with the session and id its
 * caller supplies. Changing the order or the key on one side alone breaks the other, because both
 * directions share the static domainNameKey.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ReplaceServiceMessage$Assembler implements ManagerMsgAssembler {
    private static final String domainNameKey = decodeString(toXorChars(""));

    public int getMessageType() {
        return 201;
    }

    public Class getMessageClass() {
        return ReplaceServiceMessage.class;
    }

    public void store(ManagerMsg msg, OutputStream out) throws IOException {
        ReplaceServiceMessage message = (ReplaceServiceMessage) msg;

        // The order of these writes is the wire order (domain name, then old descriptor, then new
        // descriptor), and restore depends on it.
        BytesIo.writeString(message.getDomainName(), domainNameKey, out);
        XmlObjectAssembler.store(message.getOldDescriptor(), out);
        XmlObjectAssembler.store(message.getNewDescriptor(), out);
    }

    public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
        String domainName = BytesIo.readString(in, domainNameKey);
        // The casts throw ClassCastException if the stream holds an object of another type at that
        // position.
        ServiceDescriptor oldDescriptor = (ServiceDescriptor) XmlObjectAssembler.restore(in);
        ServiceDescriptor newDescriptor = (ServiceDescriptor) XmlObjectAssembler.restore(in);
        // The constructor checks the domain name and the new descriptor for null, so a stream that
        // restores either of them as null fails here.
        return new ReplaceServiceMessage(session, id, domainName, oldDescriptor, newDescriptor);
    }
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length<2) chars[0]^=71;
        return chars;
    }
    // XOR-decodes an obfuscated string constant with a repeating five-value key
    private static String decodeString(char[] encryptedChars) {
        int end = encryptedChars.length;
        char[] chars = encryptedChars;
            for (int i = 0; end > i; ++i) {
                switch (i % 5) {
                    case 0:
                        chars[i] = (char)(chars[i] ^ 75);
                        break;
                    case 1:
                        chars[i] = (char)(chars[i] ^ 34);
                        break;
                    case 2:
                        chars[i] = (char)(chars[i] ^ 75);
                        break;
                    case 3:
                        chars[i] = (char)(chars[i] ^ 23);
                        break;
                    default:
                        chars[i] = (char)(chars[i] ^ 71);
                        break;
                }
            }
            return new String(chars).intern();
    }
}
