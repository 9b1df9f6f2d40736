/*
 * Encodes and decodes SFTP messages framed as a four-byte length, a one-byte type code and a body.
 * Entries registered through the constructor or set map each code to the codec that reads its body
 * and each message class to the entry that writes it. read fills a reusable buffer with one frame
 * and dispatches on the code, returning an UnknownMessage for codes with no entry; write encodes
 * into another reusable buffer and patches the length in afterwards. Because these buffers are
 * instance fields, calls on one codec must not overlap.
 */
package com.elrorio.inet.sftp.protocol.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.messages.UnknownMessage;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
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
     * Lookup for read; a later entry with the same code replaces the earlier one.
     */
    private final Map<Integer, Entry> entriesByCode;
    /**
     * Lookup for write, keyed by exact runtime class; an entry listing several classes appears
     * once per class.
     */
    private final Map<Class, Entry> entriesByClass;
    private final ByteArrayOutputStream writeBuffer;
    private final ByteArrayInputStream readStream;
    private final ByteArrayOutputStream encodeBuffer;

    public MessageCodec(Entry... entries) {
        this.entriesByCode = new HashMap<Integer, Entry>();
        this.entriesByClass = new HashMap<Class, Entry>();
        this.writeBuffer = new ByteArrayOutputStream();
        this.readStream = new ByteArrayInputStream(writeBuffer.buffer());
        this.encodeBuffer = new ByteArrayOutputStream();
        set(entries);
    }

    public MessageCodec set(Entry... entries) {
        String key = Entry.getKey();
        for (Entry entry : entries) {
            if (key != null) {
                return this;
            }
            entriesByCode.put(entry.messageCode, entry);
            for (Class messageClass : entry.messageClasses) {
                entriesByClass.put(messageClass, entry);
            }
        }
        return this;
    }

    @Override
    public Message read(InputStream in) throws IOException {
        int length = Uint32Codec.readValue(in);
        // Uint32Codec returns an int, so a length of 2^31 or more comes out negative; the message
        // shows the unsigned value, e.g. a raw 0xFFFFFFFF read as -1 is reported as 4294967295.
        if (length < 0) {
            throw new IOException(String.valueOf(length & 0xFFFFFFFFL));
        }
        writeBuffer.position(length);
        // Reads the whole frame body, length bytes, into writeBuffer's array before anything is
        // decoded.
        StreamUtils.readFully(writeBuffer.buffer(), 0, length, in);
        // From here on decoding reads from readStream, which holds just this frame, not from in.
        readStream.put(writeBuffer.buffer(), 0, length);
        // Masking turns the signed byte into 0..255, e.g. byte -2 becomes code 254, matching the
        // unsigned codes in the map.
        int code = ByteCodec.readValue(readStream) & 0xFF;
        Entry entry = entryForCode(code);
        // An unregistered code is not an error: the next four bytes are taken as the request id
        // and all remaining bytes as the payload.
        if (entry == null) {
            int requestId = Uint32Codec.readValue(readStream);
            byte[] payload = StreamUtils.readAllBytes(readStream);
            return new UnknownMessage(code, requestId, payload);
        }
        try {
            Message message = entry.codec.read(readStream);
            if (Parameters.getState() != null) {
                Entry.setKey("");
            }
            return message;
        } catch (IOException e) {
            throw e;
        }
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        // Looked up first so an unregistered class throws IllegalArgumentException before anything
        // is written to encodeBuffer or out.
        Entry marshaler = entryForMessage(message);
        String key = Entry.getKey();
        encodeBuffer.reset();
        // The body size is not known yet, so four zero bytes hold the length's place.
        Uint32Codec.writeValue(0, encodeBuffer);
        // Only the low eight bits of messageCode are written, so a code of 256 would go out as 0;
        // read recovers codes 0..255.
        ByteCodec.writeValue((byte) marshaler.messageCode, encodeBuffer);
        marshaler.codec.write(message, encodeBuffer);
        int currentPosition = encodeBuffer.position();
        try {
            encodeBuffer.reset();
            // The length counts the type byte and body but not itself: with a one-byte code and
            // eight body bytes, currentPosition is 13 and 9 is written.
            Uint32Codec.writeValue(currentPosition - 4, encodeBuffer);
            // Sets the position back to the end of the frame after the length was written at the
            // start, so the full frame is written out.
            encodeBuffer.position(currentPosition);
            encodeBuffer.writeTo(out);
            out.flush();
            if (key != null) {
                Parameters.setState(new int[3]);
            }
        } catch (IOException e) {
            throw e;
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        return builder.append(messages[0]).append(entriesByCode).append(messages[1]).append(entriesByClass)
                .append('}').toString();
    }

    private Entry entryForCode(int code) {
        return entriesByCode.get(code);
    }

    private Entry entryForMessage(Message message) {
        Entry entry = entriesByClass.get(message.getClass());
        if (entry == null) {
            throw new IllegalArgumentException(String.format(messages[2], message.getClass()));
        }
        return entry;
    }

    /**
     * Binds one message code to the codec for that message's body and to the message classes the
     * codec writes.
     */
    public static class Entry {

        public final int messageCode;
        public final DataCodec<Message> codec;
        public final Class[] messageClasses;

        private static String key;

        /**
         * Three labels used only by toString, built once in the static block.
         */
        private static final String[] labels;

        static {
            String[] decoded = new String[3];
            int count = 0;
            String packed = "";
            int packedLength = packed.length();
            int chunkLength = 8;
            setKey(null);
            // Starting at -1 lets the first increment land on 0; the first chunk has the fixed
            // length 8, and each later one takes its length from the char just before it, which
            // the increment then skips.
            int offset = -1;
            // the packed text holds length-prefixed chunks, each XORed with 61 and a rotating 7-entry key
            while (true) {
                offset++;
                char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 79;
                            break;
                        case 1:
                            mask = 98;
                            break;
                        case 2:
                            mask = 30;
                            break;
                        case 3:
                            mask = 58;
                            break;
                        case 4:
                            mask = 52;
                            break;
                        case 5:
                            mask = 112;
                            break;
                        default:
                            mask = 75;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (61 ^ mask));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                offset += chunkLength;
                if (offset >= packedLength) {
                    break;
                }
                chunkLength = packed.charAt(offset);
            }
            labels = decoded;
        }

        /**
         * codec and messageClasses must be non-null; messageCode is not range-checked.
         */
        public Entry(int messageCode, DataCodec<Message> codec, Class... messageClasses) {
            this.messageCode = messageCode;
            Parameters.assertNotNull(messageClasses);
            this.messageClasses = messageClasses;
            Parameters.assertNotNull(codec);
            this.codec = codec;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            return builder.append(labels[2]).append(messageCode).append(labels[0]).append(codec).append(labels[1])
                    .append(Arrays.toString(messageClasses)).append('}').toString();
        }

        public static void setKey(String key) {
            Entry.key = key;
        }

        public static String getKey() {
            return key;
        }
    }

    /**
     * Three strings: two labels for toString and the error format used by entryForMessage.
     */
    private static final String[] messages;

    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 29;
        int offset = -1;
        // the packed text holds length-prefixed chunks, each XORed with 87 and a rotating 7-entry key
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 94;
                        break;
                    case 1:
                        mask = 62;
                        break;
                    case 2:
                        mask = 27;
                        break;
                    case 3:
                        mask = 58;
                        break;
                    case 4:
                        mask = 54;
                        break;
                    case 5:
                        mask = 51;
                        break;
                    default:
                        mask = 42;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (87 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        messages = decoded;
    }
}
