/*
 * Frames SFTP messages as a four-byte length, a one-byte type code and a body, and routes each
 * body to the codec registered for that code or class. Registration through the constructor or set
 * fills two lookup maps: read uses the code map and write uses the class map. read takes the
 * length, buffers exactly that many bytes, reads the type byte and hands the rest to the matching
 * codec, or wraps it as an UnknownMessage if no codec matches. write encodes into a reusable
 * buffer and fills in the length prefix afterwards. Both directions reuse per-instance buffers, so
 * each call overwrites the data left by the previous call.
 */
package com.elrorio.inet.sftp.protocol.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.messages.UnknownMessage;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.Parameters;
import com.elrorio.util.Streams;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class MessageCodec implements DataCodec<Message> {

    /**
     * Keyed by the wire type code, so a later entry with the same code replaces an earlier one.
     */
    private final Map<Integer, Entry> entriesByCode = new HashMap<Integer, Entry>();
    /**
     * Keyed by the exact runtime class, so a subclass needs its own registration to be writable.
     */
    private final Map<Class, Entry> entriesByClass = new HashMap<Class, Entry>();

    private final ByteArrayOutputStream receiveBuffer = new ByteArrayOutputStream();
    private final ByteArrayInputStream receiveStream = new ByteArrayInputStream(receiveBuffer.buffer());
    private final ByteArrayOutputStream sendBuffer = new ByteArrayOutputStream();
    private static final String[] strings;

    // Decodes the string table used by toString()
    static {
        String[] decoded = new String[3];
        int stringIndex = 0;
        String encoded = "";
        int encodedLength = "".length();
        char length = '\u0011';
        int index = -1;
        while (true) {
            index++;
            char[] data = encoded.substring(index, index + length).toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 7) {
                    case 0:
                        key = 30;
                        break;
                    case 1:
                        key = 108;
                        break;
                    case 2:
                        key = 75;
                        break;
                    case 3:
                        key = 39;
                        break;
                    case 4:
                        key = 72;
                        break;
                    case 5:
                        key = 126;
                        break;
                    default:
                        key = 35;
                        break;
                }

                data[position] = (char) (data[position] ^ (90 ^ key));
                position++;
            } while (position < data.length);

            decoded[stringIndex++] = new String(data).intern();
            // After each segment, the next char gives the length of the following segment, and the
            // loop stops once the index passes the end.
            if ((index += length) < encodedLength) {
                length = encoded.charAt(index);
                continue;
            }

            strings = decoded;
            break;
        }
    }

    public MessageCodec(Entry... entries) {
        set(entries);
    }

    /**
     * Adds entries in order, so for a code or class that appears twice the last entry wins.
     * Returns this so calls can be chained.
     */
    public MessageCodec set(Entry... entries) {
        for (Entry entry : entries) {
            entriesByCode.put(entry.messageCode, entry);
            for (Class messageClass : entry.messageClasses) {
                try {
                    entriesByClass.put(messageClass, entry);
                } catch (IllegalArgumentException e) {
                    throw e;
                }
            }
        }

        return this;
    }

    public Message read(InputStream in) throws IOException {
        // The prefix counts the type byte plus the body, not the four prefix bytes.
        int length = Uint32Codec.readValue(in);
        // A negative int means the unsigned prefix exceeded Integer.MAX_VALUE; the message shows
        // it as unsigned, for example 0xFFFFFFFF appears as 4294967295.
        if (length < 0) {
            throw new IOException("Invalid packet length: " + (length & 0xffffffffL));
        }
        // the buffer grows only as far as the bytes that have actually arrived
        int received = 0;
        while (received < length) {
            // For a length of 70000 the loop reads 32768, then 32768, then 4464 bytes, extending
            // the buffer before each read.
            int chunk = Math.min(length - received, 32768);
            receiveBuffer.position(received + chunk);
            Streams.readFully(receiveBuffer.buffer(), received, chunk, in);
            received += chunk;
        }
        receiveBuffer.position(length);
        // Hands the first length bytes of the buffer to receiveStream, which the type byte and
        // body are then read from.
        receiveStream.put(receiveBuffer.buffer(), 0, length);

        // Masking yields 0..255, so a type byte of -3 is looked up as 253.
        int messageType = ByteCodec.readValue(receiveStream) & 0xff;
        Entry entry = entryForCode(messageType);

        // For an unregistered type, the next four bytes are taken as the request id and everything
        // left is kept raw.
        if (entry == null) {
            int id = Uint32Codec.readValue(receiveStream);
            byte[] data = Streams.readAll(receiveStream);
            return new UnknownMessage(messageType, id, data);
        } else {
            try {
                return entry.codec.read(receiveStream);
            } catch (IOException e) {
                throw e;
            }
        }
    }

    public void write(Message message, OutputStream out) throws IOException {
        try {
            Entry entry = entryForMessage(message);
            sendBuffer.reset();

            // length placeholder, patched once the body size is known
            Uint32Codec.writeValue(0, sendBuffer);
            // Only the low 8 bits of the code are written, so codes above 255 wrap.
            ByteCodec.writeValue((byte) entry.messageCode, sendBuffer);

            entry.codec.write(message, sendBuffer);
            // This position counts the prefix and the type byte as well as the body, so a 10-byte
            // body gives 15.
            int length = sendBuffer.position();

            try {
                // Rewinding lets the real length overwrite the zero placeholder in place. The 15
                // from the example becomes a prefix of 11.
                sendBuffer.reset();

                Uint32Codec.writeValue(length - 4, sendBuffer);
                // Moves back to the end of the packet so writeTo sends the whole packet and not
                // just the new prefix.
                sendBuffer.position(length);

                sendBuffer.writeTo(out);
                // Flushes after every message, so each packet leaves the codec as soon as it is
                // written.
                out.flush();

            } catch (IOException e) {
                throw e;
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }
    }

    /**
     * Lists both registration maps, each map printed with its entries.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(strings[1]).append(entriesByCode);
        builder.append(strings[0]).append(entriesByClass);
        builder.append('}');
        return builder.toString();
    }

    private Entry entryForCode(int code) {
        return entriesByCode.get(code);
    }

    private Entry entryForMessage(Message message) {
        // Looks up the exact runtime class, with no search through superclasses or interfaces.
        Entry entry = entriesByClass.get(message.getClass());
        try {
            if (entry == null) {
                // Writing a message whose class was never registered fails here, before anything
                // reaches the output stream.
                throw new IllegalArgumentException(String.format(strings[2], message.getClass()));
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }
        return entry;
    }

    /**
     * Binds one wire type code to a body codec and to the message classes that code is used for
     * when writing.
     */
    public static class Entry {

        public final DataCodec<Message> codec;
        public final int messageCode;
        public final Class[] messageClasses;
        private static final String[] strings;

        // Decodes the string table used by toString()
        static {
            String[] decoded = new String[3];
            int stringIndex = 0;
            String encoded = "";
            int encodedLength = "".length();
            char length = '\b';
            int index = -1;
            while (true) {
                index++;
                char[] data = encoded.substring(index, index + length).toCharArray();
                int position = 0;
                do {
                    int key;
                    switch (position % 7) {
                        case 0:
                            key = 76;
                            break;
                        case 1:
                            key = 72;
                            break;
                        case 2:
                            key = 101;
                            break;
                        case 3:
                            key = 83;
                            break;
                        case 4:
                            key = 126;
                            break;
                        case 5:
                            key = 120;
                            break;
                        default:
                            key = 69;
                            break;
                    }

                    data[position] = (char) (data[position] ^ (118 ^ key));
                    position++;
                } while (position < data.length);

                decoded[stringIndex++] = new String(data).intern();
                if ((index += length) < encodedLength) {
                    length = encoded.charAt(index);
                    continue;
                }

                strings = decoded;
                break;
            }
        }

        /**
         * Both the codec and the class array must be non-null. The array is stored as passed, not
         * copied, and the code is not range-checked here.
         */
        public Entry(int messageCode, DataCodec<Message> codec, Class... messageClasses) {
            this.messageCode = messageCode;
            Parameters.assertNotNull(messageClasses);
            this.messageClasses = messageClasses;

            Parameters.assertNotNull(codec);
            this.codec = codec;
        }

        public String toString() {
            StringBuilder builder = new StringBuilder();

            // Shows the code, the codec and the class list in that order, closing with a brace.
            builder.append(strings[1]).append(messageCode);
            builder.append(strings[0]).append(codec);
            builder.append(strings[2]).append(Arrays.toString(messageClasses));
            builder.append('}');
            return builder.toString();
        }
    }
}
