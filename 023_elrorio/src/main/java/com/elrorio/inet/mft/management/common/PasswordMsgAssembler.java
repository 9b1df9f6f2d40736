/*
 * Encodes PasswordMsg as wire type 2, whose body is the password written by StreamIo as a string.
 * store and restore pass the same decoded string to StreamIo, so both directions must keep using
 * that same value to stay compatible.
 */
package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.StreamIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes a PasswordMsg to and from a stream.
 */

public class PasswordMsgAssembler implements ManagerMsgAssembler {

    // masked string
    private static final String string = unmask(toChars(""));

    public int getMessageType() {
        return 2;
    }

    public Class getMessageClass() {
        return PasswordMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream out) throws IOException {
        // The cast throws ClassCastException for any message that is not a PasswordMsg.
        PasswordMsg request = (PasswordMsg)msg;
        StreamIo.writeString(request.getPassword(), string, out);
    }

    public ManagerMsg restore(Session connection, long id, InputStream in) throws IOException {
        String password = StreamIo.readString(in, string);
        // Building through the constructor repeats the non-null password check on incoming data.
        return new PasswordMsg(connection, id, password);
    }

    // helpers
    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'z';
        }
        return chars;
    }

    private static String unmask(char[] chars) {
        int j = 0;
        for (int k = chars.length; j < k; j++) {
            // Each char is XORed with this class's key entry j % 5 before the string is interned.
            chars[j] = (char)(chars[j] ^ (char)(new int[] {
                    0x1, 0x14, 0x63,
                    0x1D, 0x7A,
            }[j % 5]));
        }
        return (new String(chars)).intern();
    }
}
