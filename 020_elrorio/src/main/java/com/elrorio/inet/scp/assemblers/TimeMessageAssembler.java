/*
 * Converts SCP time records between TimeMessage objects and the text line sent on the wire.
 * storeMessage writes the 'T' code, the modification seconds, a zero, the access seconds and a
 * zero, ending with a newline. restoreMessage passes the line from readMessageLine to q.a with a
 * space and builds a TimeMessage from entries 0 and 2 of the result. Times are kept in
 * milliseconds on the object and in whole seconds on the line. getMessageClass loads the message
 * class by name on first call and caches it in a static field.
 */
package com.elrorio.inet.scp.assemblers;

import com.elrorio.inet.scp.messages.Message;
import com.elrorio.inet.scp.messages.TimeMessage;
import com.elrorio.util.q;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Creates and parses {@link com.elrorio.inet.scp.messages.TimeMessage} objects.
 */
public final class TimeMessageAssembler extends MessageAssembler {

    private static final byte MESSAGE_CODE = 'T';
    private static final int MILLIS_PER_SECOND = 1000;

    static Class messageClass;

    private static final String[] STRINGS = {
            decode(""),
            decode("")
    };

    public byte getMessageCode() {
        return MESSAGE_CODE;
    }

    public Class getMessageClass() {
        if (messageClass == null) {
            messageClass = loadClass(STRINGS[1]);
        }
        return messageClass;
    }

    public Message restoreMessage(InputStream in) throws IOException {
        // Entries 0 and 2 become modification and access time, and entries 1 and 3 are ignored.
        // For example, entries "1700" and "1800" give 1700000 and 1800000 ms. A non-numeric entry
        // throws NumberFormatException, and fewer than three entries throws an index error.
        String[] fields = q.a(readMessageLine(in), " ", false);
        return new TimeMessage(Long.parseLong(fields[0]) * MILLIS_PER_SECOND,
                Long.parseLong(fields[2]) * MILLIS_PER_SECOND);
    }

    public void storeMessage(Message message, OutputStream out) throws IOException {
        assertSupported(message);

        StringBuffer buffer = new StringBuffer();
        buffer.append((char) MESSAGE_CODE);
        // Integer division drops the sub-second part, so 1234567 ms is written as 1234.
        buffer.append(((TimeMessage) message).getModificationTime() / MILLIS_PER_SECOND).append(" ");
        // A 0 follows each seconds value to fill the sub-second slot of the SCP time line.
        buffer.append(0).append(" ");
        buffer.append(((TimeMessage) message).getAccessTime() / MILLIS_PER_SECOND).append(" ");
        buffer.append(0).append('\n');
        // Uses the charset named by STRINGS[0]. An unknown name raises
        // UnsupportedEncodingException, which is an IOException.
        out.write(buffer.toString().getBytes(STRINGS[0]));
    }

    /**
     * Rethrows a missing class as the unchecked NoClassDefFoundError, so getMessageClass declares
     * no checked exception.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // XOR with a key that repeats every five characters
    private static String decode(String encoded) {
        // XOR is its own inverse, so encoding and decoding use the same loop. The result is
        // interned so that equal results share one instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
