/*
 * Carries a packet whose type byte has no registered codec, keeping its type, request id and
 * remaining bytes unparsed. Handlers receive it through accept, and toString renders all three
 * fields.
 */
package com.elrorio.inet.sftp.protocol.messages;

import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.Arrays;

public class UnknownMessage extends Message<UnknownMessage.Handler> {

    /**
     * Unsigned type byte value, 0–255 when built by MessageCodec.
     */
    public final int messageType;
    public final int id;
    /**
     * The packet bytes after the id, held by reference.
     */
    public final byte[] data;

    public UnknownMessage(int messageType, int id, byte[] data) {
        // Reads the shared counter before the fields are set; when Parameters.getFlags() is null,
        // the counter is stored back incremented by one.
        int counter = Message.getCounter();
        this.messageType = messageType;
        this.id = id;
        Parameters.assertNotNull(data);
        this.data = data;
        if (Parameters.getFlags() == null) {
            counter++;
            Message.setCounter(counter);
        }
    }

    @Override
    public void accept(Handler handler, MessageConnection<Message> connection) {
        // The subclass picks the handler's UnknownMessage overload at compile time, so no type
        // check is needed on the handler side.
        handler.handle(this, connection);
    }

    public interface Handler extends Message.HandlerBase {
        void handle(UnknownMessage message, MessageConnection<Message> connection);
    }

    @Override
    public String toString() {
        // Taken before the string is built; a nonzero marker makes toString replace the shared
        // Parameters flags.
        int marker = Message.getMarker();
        String result = (""
                + unknownMessageStrings[0]
                + messageType
                + unknownMessageStrings[1]
                + id
                + unknownMessageStrings[2]
                + Arrays.toString(data)
                + '}');
        if (marker != 0) {
            Parameters.setFlags(new String[3]);
        }
        return result;
    }

    private static final String[] unknownMessageStrings;

    // Decodes the obfuscated string table.
    static {
        String string = "";
        int i = string.length();
        String[] strings = new String[3];
        int j = 0;
        int k = 28;
        int l = -1;
        while (true) {
            // Segments are taken in turn, the length of each after the first read from the
            // character following the previous one.
            String string2 = string.substring(++l, l + k);
            char[] chars2 = string2.toCharArray();
            int n = 0;
            do {
                char c;
                switch (n % 7) {
                    default:
                        c = 'R';
                        break;
                    case 0:
                        c = 'd';
                        break;
                    case 1:
                        c = 'b';
                        break;
                    case 2:
                        c = ')';
                        break;
                    case 3:
                        c = '2';
                        break;
                    case 4:
                        c = '\021';
                        break;
                    case 5:
                        c = '\025';
                        break;
                }
                chars2[n] = (char) (chars2[n] ^ (36 ^ c));
                n++;
            } while (n < chars2.length);
            strings[j++] = new String(chars2).intern();
            if ((l += k) < i) {
                k = string.charAt(l);
            } else {
                break;
            }
        }
        unknownMessageStrings = strings;
    }
}
