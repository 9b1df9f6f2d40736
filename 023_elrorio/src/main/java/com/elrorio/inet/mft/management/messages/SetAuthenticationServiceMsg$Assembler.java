/*
 * Serializes SetAuthenticationServiceMsg for message type 0x83. store writes the domain name
 * through StreamIo under domainTag, then writes the service descriptor through XmlObjectAssembler.
 * restore reads them back in the same order and builds the message with the session and id it
 * receives. domainTag is built once, at class initialization, with the local decoding helpers.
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

public class SetAuthenticationServiceMsg$Assembler implements ManagerMsgAssembler {
    /**
     * Shared by store and restore; both calls must use the same tag for the string to be read
     * back.
     */
    private static final String domainTag = decrypt(toCharBuffer(""));

    public int getMessageType() {
        return 0x83;
    }

    public Class getMessageClass() {
        return SetAuthenticationServiceMsg.class;
    }

    public void store(ManagerMsg m, OutputStream out) throws IOException {
        SetAuthenticationServiceMsg m2 = (SetAuthenticationServiceMsg)m;

        // The string goes before the descriptor because restore reads in that order.
        StreamIo.writeString(m2.getDomainName(), domainTag, out);
        XmlObjectAssembler.store(m2.getDescriptor(), out);
    }

    public ManagerMsg restore(Session c, long id, InputStream in) throws IOException {
        String domainName = StreamIo.readString(in, domainTag);
        // Throws ClassCastException if the stream holds something other than a ServiceDescriptor.
        ServiceDescriptor descriptor = (ServiceDescriptor)XmlObjectAssembler.restore(in);
        return new SetAuthenticationServiceMsg(c, id, domainName, descriptor);
    }

    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        // Only a single-character input takes this extra XOR on its first char.
        if (chars.length < 2) {
            chars[0] ^= 0x78;
        }
        return chars;
    }

    // Decodes an XOR-masked string constant.
    private static String decrypt(char[] chars) {
        // Each char's key comes from its position modulo 5, so the sequence of five keys repeats
        // across longer strings.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 71;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 120;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
