/*
 * Serializes and rebuilds SyncServerStateMsg. The XML-encoded ManagerConfiguration is written
 * first and the substitution string second. restore reads them in that same order before building
 * the message from the caller's session and id. The key used for the string comes from
 * fromXorChars at class load and is shared by store and restore.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.StreamIo;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SyncServerStateMsg$Assembler implements ManagerMsgAssembler {

    /**
     * Fixed type code for this message kind, tied to SyncServerStateMsg through getMessageClass.
     */
    public int getMessageType() {
        return 29;
    }

    public Class getMessageClass() {
        return SyncServerStateMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream os) throws IOException {
        SyncServerStateMsg mm = (SyncServerStateMsg)msg;
        // The configuration comes before the substitution on the stream, and restore depends on
        // this order.
        XmlObjectAssembler.store(mm.getManagerConfiguration(), os);
        StreamIo.writeString(mm.getSubstitution(), key, os);
    }

    public ManagerMsg restore(Session connection, long id, InputStream is) throws IOException {
        // The cast assumes the XML payload decodes to a ManagerConfiguration; any other object
        // fails here with a ClassCastException.
        ManagerConfiguration configuration = (ManagerConfiguration)XmlObjectAssembler.restore(is);
        String substitution = StreamIo.readString(is, key);
        return new SyncServerStateMsg(connection, id, configuration, substitution);
    }

    private static final String key = fromXorChars(toXorChars(""));

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= (char)0x39;
        }
        return chars;
    }

    /**
     * XORs each char in place with a mask chosen by index mod 5, so index 5 reuses the index-0
     * mask, then interns the result.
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
                    mask = 83;
                    break;
                case 1:
                    mask = 84;
                    break;
                case 2:
                    mask = 97;
                    break;
                case 3:
                    mask = 106;
                    break;
                default:
                    mask = 57;
            }
            char decoded = (char)(value ^ mask);
            target[index] = decoded;
        }
        return (new String(chars)).intern();
    }

}
