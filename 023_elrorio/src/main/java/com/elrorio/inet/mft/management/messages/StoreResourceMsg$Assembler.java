/*
 * Serializes and rebuilds StoreResourceMsg for the manager protocol. store writes the domain name
 * through StreamIo with the class-level key string, then hands the descriptor to
 * XmlObjectAssembler. restore reads the two values back in that same order and builds the message
 * with the session and id its caller supplies. The key is computed once at class load by
 * fromXorChars and is shared by both directions.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.StreamIo;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.util.resources.ResourceDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StoreResourceMsg$Assembler implements ManagerMsgAssembler {

    /**
     * Fixed type code for this message kind, tied to StoreResourceMsg through getMessageClass.
     */
    public int getMessageType() {
        return 60;
    }

    public Class getMessageClass() {
        return StoreResourceMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream os) throws IOException {
        StoreResourceMsg mm = (StoreResourceMsg)msg;
        // The domain name goes first because restore reads it first; reordering these two writes
        // would make restore read the wrong bytes.
        StreamIo.writeString(mm.getDomainName(), key, os);
        XmlObjectAssembler.store(mm.getDescriptor(), os);
    }

    public ManagerMsg restore(Session connection, long id, InputStream is) throws IOException {
        // The id arrives as a parameter, so only the domain name and the descriptor are read from
        // the stream here.
        String domainName = StreamIo.readString(is, key);
        ResourceDescriptor descriptor = (ResourceDescriptor)XmlObjectAssembler.restore(is);
        return new StoreResourceMsg(connection, id, domainName, descriptor);
    }

    private static final String key = fromXorChars(toXorChars(""));

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= (char)0x78;
        }
        return chars;
    }

    /**
     * Rewrites the array in place, XORing each char with one of five masks chosen by position mod
     * 5, then interns the result. For example, index 7 uses the case-2 mask, since 7 mod 5 is 2.
     */
    private static String fromXorChars(char[] chars) {
        char[] buffer = chars;
        int length = buffer.length;
        for(int i = 0; i < length; i++) {
            char[] target = buffer;
            int index = i;
            int value = target[index];
            int keyIndex = i % 5;
            int mask;
            switch(keyIndex) {
                case 0:
                    mask = 47;
                    break;
                case 1:
                    mask = 43;
                    break;
                case 2:
                    mask = 39;
                    break;
                case 3:
                    mask = 88;
                    break;
                default:
                    mask = 120;
            }
            char decoded = (char)(value ^ mask);
            target[index] = decoded;
        }
        return (new String(chars)).intern();
    }

}
