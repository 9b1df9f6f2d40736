/*
 * Maps OkMsg to wire type 3 with an empty body. MessageChannel writes the type and id header
 * itself, so store writes nothing and restore reads nothing, rebuilding the message from the id
 * alone.
 */
package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes an OkMsg to and from a stream.
 */
public class OkMsgAssembler implements ManagerMsgAssembler {

    // masked string
    private static final String string = unmask(toChars(""));

    public int getMessageType() {
        return 3;
    }

    public Class getMessageClass() {
        return OkMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream out) throws IOException {
        // Only checks that the message class is exactly OkMsg; because getClass equality is used,
        // an instance of a subclass would not match.
        Assert.areEqual(getMessageClass(), msg.getClass(), string);
    }

    public ManagerMsg restore(Session connection, long id, InputStream in) throws IOException {
        // The stream is left unread because an OkMsg carries no body bytes.
        return new OkMsg(connection, id);
    }

    // helpers
    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'b';
        }
        return chars;
    }

    private static String unmask(char[] chars) {
        int j = 0;
        for (int k = chars.length; j < k; j++) {
            chars[j] = (char)(chars[j] ^ (char)(new int[] {
                    0x50, 0x50, 0x44,
                    0x53, 0x62,
            }[j % 5]));
        }
        return (new String(chars)).intern();
    }
}
