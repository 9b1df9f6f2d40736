/*
 * Encodes and decodes SFTP packets framed as a four-byte length, a one-byte message code and a
 * payload produced by a per-code DataCodec. Entries given to the constructor or to set are indexed
 * twice: by code for reading and by message class for writing, so one entry can serve several
 * classes. read and write each reuse a buffer owned by the instance, so one instance should not
 * serve overlapping calls. On read an unknown code yields an UnknownMessage, while on write an
 * unregistered class fails.
 */
package com.elrorio.inet.sftp.protocol.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.messages.UnknownMessage;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.Parameters;
import com.elrorio.util.IoUtils;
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
     * A later entry with the same code replaces the earlier one, because put overwrites.
     */
    private final Map<Integer, Entry> entryByCode;

    /**
     * Keyed by exact runtime class: write looks up message.getClass(), so a subclass of a
     * registered class is not found.
     */
    private final Map<Class, Entry> entryByClass;

    /**
     * readStream is created over readBuffer's array, and read hands it the current array again
     * with put, so each packet is decoded from the bytes just read.
     */
    private final ByteArrayOutputStream readBuffer;
    private final ByteArrayInputStream readStream;
    /**
     * Collects a whole outgoing packet, so its length prefix can be rewritten before anything
     * reaches the output stream.
     */
    private final ByteArrayOutputStream writeBuffer;

    public MessageCodec(Entry... codesAndCodecs) {

        entryByCode = new HashMap<>();
        entryByClass = new HashMap<>();
        readBuffer = new ByteArrayOutputStream();
        readStream = new ByteArrayInputStream(readBuffer.buffer());
        writeBuffer = new ByteArrayOutputStream();

        set(codesAndCodecs);
    }

    /**
     * Registers entries in order and returns this for chaining. When Entry's shared init state is
     * null, it returns at the first entry and registers nothing. Any throwable, checked ones
     * included, leaves unchanged through rethrow.
     */
    public MessageCodec set(Entry... entries) {

        try {

            int[] state = Entry.getInitState();

            for (Entry entry : entries) {

                if (state == null) {

                    return this;
                }

                entryByCode.put(entry.messageCode, entry);

                for (Class messageClass : entry.messageClasses) {

                    try {

                        entryByClass.put(messageClass, entry);

                    } catch (IllegalArgumentException e) {

                        throw passThrough(e);
                    }
                }
            }

            return this;

        } catch (Throwable thrown) {

            throw rethrow(thrown);
        }
    }

    @Override
    public Message read(final InputStream in) throws IOException {

        try {

            // The length covers the code byte plus the payload, matching the prefix that write
            // produces (the total bytes minus the four prefix bytes).
            final int length = Uint32Codec.readValue(in);

            int[] state = Entry.getInitState();

            readBuffer.position(length);
            // Fills the first length bytes of readBuffer's array from in, and readStream is then
            // loaded with that same range.
            IoUtils.readFully(readBuffer.buffer(), 0, length, in);

            int[] stateCopy = state;

            readStream.put(readBuffer.buffer(), 0, length);

            // Masking with 0xFF turns the signed byte into 0 to 255, so a byte of -1 becomes code
            // 255 and codes above 127 still match their entries.
            final int code = ByteCodec.readValue(readStream) & 0xFF;

            Entry entry = findEntryByCode(code);

            // An unregistered code is not an error: the next four bytes are read as a length, and
            // whatever is left in the packet is kept as raw data in an UnknownMessage.
            if (entry == null) {

                int len = Uint32Codec.readValue(readStream);

                byte[] data = IoUtils.readRemaining(readStream);

                return new UnknownMessage(code, len, data);
            }

            final DataCodec<Message> codec = entry.codec;

            try {

                // The entry's codec decodes the payload that follows the code byte.
                final Message msg = codec.read(readStream);

                int count = Parameters.getState();

                // After a successful decode, when Parameters.getState() is zero, Entry's shared
                // init state is replaced with a new five-element array. The loop runs at most
                // once.
                while (count == 0) {

                    Entry.setInitState(new int[5]);

                    break;
                }

                return msg;

            } catch (IOException e) {

                throw passThrough(e);
            }

        } catch (Throwable thrown) {

            throw rethrow(thrown);
        }
    }

    @Override
    public void write(Message msg, OutputStream out) throws IOException {

        // The entry is looked up before the buffer is touched, so an unregistered message class
        // fails without writing anything to out.
        final Entry entry = findEntryFor(msg);

        int[] state = Entry.getInitState();

        writeBuffer.reset();

        int[] stateCopy = state;

        // A zero placeholder reserves the four length bytes, because the real value is known only
        // after the payload is encoded.
        Uint32Codec.writeValue(0, writeBuffer);

        ByteCodec.writeValue((byte) entry.messageCode, writeBuffer);

        entry.codec.write(msg, writeBuffer);

        // dataLength includes the four prefix bytes. For example, a code byte plus 10 payload
        // bytes gives 15, and the prefix is then 11.
        final int dataLength = writeBuffer.position();

        // Rewrite the length prefix now that the payload size is known
        writeBuffer.reset();
        Uint32Codec.writeValue(dataLength - 4, writeBuffer);
        // Returns the position to the end of the encoded packet, which the reset before the prefix
        // rewrite had moved back to the start.
        writeBuffer.position(dataLength);

        writeBuffer.writeTo(out);
        // Flushed for every message, so each packet leaves any buffering in out before write
        // returns.
        out.flush();

        boolean missingState = stateCopy == null;

        // When Entry's init state is null, the Parameters counter is raised by one after the
        // packet is sent, and the loop exits after one pass.
        while (missingState) {

            int counter = Parameters.getCounter() + 1;

            Parameters.setCounter(counter);

            return;
        }
    }

    @Override
    public String toString() {

        String str0 = labels[0];
        String str1 = labels[2];

        StringBuilder builder = new StringBuilder();
        builder.append(str0);
        builder.append(entryByCode);
        builder.append(str1);
        builder.append(entryByClass);
        builder.append('}');

        return builder.toString();
    }

    /**
     * @param code The message code
     * @return The codec and class information associated with the message code
     */
    private Entry findEntryByCode(int code) {

        return entryByCode.get(code);
    }

    /**
     * Resolves the entry for a message's exact class. When none is registered, it throws an
     * IllegalArgumentException whose text is formatted from a label string and the class.
     */
    private Entry findEntryFor(final Message message) {

        try {

            Entry entry = entryByClass.get(message.getClass());

            final Entry codecInfo = entry;

            if (codecInfo == null) {

                String str0 = MessageCodec.labels[1];

                final String msg = String.format(str0, message.getClass());

                try {

                    throw new IllegalArgumentException(msg);

                } catch (IllegalArgumentException e) {

                    throw passThrough(e);
                }
            }

            return codecInfo;

        } catch (Throwable thrown) {

            throw rethrow(thrown);
        }
    }

    /**
     * Returns its argument unchanged, so throw passThrough(e) rethrows the very exception it was
     * given.
     */
    private static Exception passThrough(Exception paramException) {

        Exception exception = paramException;

        return exception;
    }

    /**
     * Throws its argument through an unchecked cast to a type parameter, which lets checked
     * exceptions leave methods that do not declare them. It never returns normally; the
     * RuntimeException return type only lets callers write throw rethrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable paramThrowable) throws T {

        throw (T) paramThrowable;
    }

    /**
     * Contains a {@link DataCodec} and the message classes to associate with a
     * unique SFTP message code.
     *
     * @see MessageCodec
     *
     */
    public static class Entry {

        /**
         * Shared by all MessageCodec instances. The static initializer sets it to a three-element
         * array, and set, read and write test or replace it.
         */
        private static int[] initState;

        /**
         * Used as the map key and written as one byte, so only its low eight bits reach the wire,
         * and read can match only codes 0 to 255.
         */
        public final int messageCode;
        public final DataCodec<Message> codec;
        /**
         * Each class listed here is mapped to this entry for writing, and a class listed in two
         * entries goes to whichever was registered last.
         */
        public final Class[] messageClasses;

        /**
         * codec and messageClasses must be non-null, while messageCode is taken as given.
         */
        public Entry(int messageCode, DataCodec<Message> codec, Class... messageClasses) {

            this.messageCode = messageCode;

            Parameters.assertNotNull(messageClasses);

            this.messageClasses = messageClasses;

            Parameters.assertNotNull(codec);

            this.codec = codec;
        }

        /**
         * Joins three label strings with the code, the codec and the class list.
         */
        @Override
        public String toString() {

            String str0 = labels[0];
            String str1 = labels[2];
            String str2 = labels[1];

            StringBuilder builder = new StringBuilder();
            builder.append(str2);
            builder.append(messageCode);
            builder.append(str0);
            builder.append(codec);
            builder.append(str1);
            builder.append(Arrays.toString(messageClasses));
            builder.append('}');

            return builder.toString();
        }

        public static void setInitState(int[] initState) {

            Entry.initState = initState;
        }

        public static int[] getInitState() {

            return Entry.initState;
        }

        private static final String[] labels;
        // Decodes the class's string constants
        static {

            String[] strings = new String[3];
            int[] state = new int[3];
            int stringsIndex = 0;

            String str = "";

            int strLength = "".length();

            // Entry's shared init state starts as a three-element array here, during class
            // initialization and before any MessageCodec method reads it.
            setInitState(state);

            char offset = '\b';
            int position = -1;

            while (true) {

                position++;

                char[] cArray = str.substring(position, position + offset).toCharArray();

                int index = 0;

                do {

                    int key;

                    switch (index % 7) {

                        case 0:
                            key = 27;
                            break;

                        case 1:
                            key = 43;
                            break;

                        case 2:
                            key = 12;
                            break;

                        case 3:
                            key = 12;
                            break;

                        case 4:
                            key = 127;
                            break;

                        case 5:
                            key = 52;
                            break;

                        default:
                            key = 47;
                            break;
                    }

                    cArray[index] = (char) (cArray[index] ^ (61 ^ key));

                    index++;

                } while (index < cArray.length);

                strings[stringsIndex++] = new String(cArray).intern();

                if ((position += offset) < strLength) {

                    offset = str.charAt(position);

                    continue;
                }

                break;
            }

            labels = strings;
        }
    }

    private static final String[] labels;
    // Decodes the class's string constants
    static {

        String[] strings = new String[3];
        int stringsIndex = 0;

        String str = "";

        int strLength = "".length();

        char offset = '\u001d';
        int position = -1;

        while (true) {

            position++;

            char[] cArray = str.substring(position, position + offset).toCharArray();

            int index = 0;

            do {

                int key;

                switch (index % 7) {

                    case 0:
                        key = 74;
                        break;

                    case 1:
                        key = 11;
                        break;

                    case 2:
                        key = 61;
                        break;

                    case 3:
                        key = 83;
                        break;

                    case 4:
                        key = 18;
                        break;

                    case 5:
                        key = 82;
                        break;

                    default:
                        key = 49;
                        break;
                }

                cArray[index] = (char) (cArray[index] ^ (30 ^ key));

                index++;

            } while (index < cArray.length);

            strings[stringsIndex++] = new String(cArray).intern();

            if ((position += offset) < strLength) {

                offset = str.charAt(position);

                continue;
            }

            break;
        }

        labels = strings;
    }
}
