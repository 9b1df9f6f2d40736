/*
 * Turns SFTP messages into length-prefixed packets and back: each packet is a uint32 length, a
 * one-byte message type, and a body handled by the codec registered for that type. Entries given
 * to the constructor or to set are indexed by type code for reading and by message class for
 * writing. read fills a reused buffer with one packet and dispatches on the type byte, falling
 * back to UnknownMessage. write builds the packet in a reused buffer and patches the length in
 * afterwards. The buffers are instance state, so one instance handles one read or write at a time.
 */
package com.elrorio.inet.sftp.protocol.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.messages.UnknownMessage;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.ByteCodec;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public class MessageCodec implements DataCodec<Message> {

    /**
     * Looked up by read with the masked type byte, so only codes 0..255 can ever match here.
     */
    private final Map<Integer, Entry> entriesByCode = new HashMap<Integer, Entry>();
    /**
     * Keyed by exact runtime class, with no superclass lookup, so each concrete message class must
     * be listed in some Entry.
     */
    private final Map<Class, Entry> entriesByClass = new HashMap<Class, Entry>();

    /**
     * Holds the raw bytes of the packet being read; read resizes it to the packet length before
     * filling it.
     */
    private final ByteArrayOutputStream writeBuffer = new ByteArrayOutputStream();
    /**
     * Parses the bytes of writeBuffer; read re-points it at the current array and length each
     * time, since the array captured here need not be the one in use after setSize.
     */
    private final ByteArrayInputStream readBuffer = new ByteArrayInputStream(writeBuffer.getBuffer());
    /**
     * Collects one outgoing packet; it is reset at the start of each write, so bytes left from an
     * earlier failed write are never sent.
     */
    private final ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();

    public MessageCodec(Entry... entries) {
        set(entries);
    }

    /**
     * A later entry with the same code or class replaces the earlier mapping, and one Entry may be
     * reached from several classes.
     */
    public MessageCodec set(Entry... entries) {
        int depth = Entry.getDepth();
        for (Entry entry : entries) {
            if (depth != 0)
                return this;
            this.entriesByCode.put(entry.messageCode, entry);
            for (Class clazz : entry.messageClasses) {
                this.entriesByClass.put(clazz, entry);
            }
        }
        return this;
    }

    @Override
    public Message read(InputStream in) throws IOException {
        // read payload length & remaining payload
        int packetLength = Uint32Codec.readValue(in);
        // For example, a length of 10 makes the next 10 bytes the whole packet, type byte
        // included.
        writeBuffer.setSize(packetLength);
        byte[] input = writeBuffer.getBuffer();
        StreamUtils.readFully(input, 0, packetLength, in);
        int probe = Entry.probe();
        // read message type & create message
        readBuffer.setBuffer(input, 0, packetLength);
        // Masking makes a type byte such as 0x80 come out as 128, not -128, so it matches an entry
        // registered with code 128.
        int messageType = ByteCodec.readByte(readBuffer) & 0xff;
        Entry entry = findByCode(messageType);
        if (entry == null) {
            // An unregistered type is still parsed as a uint32 id followed by the rest of the
            // packet as raw data.
            int id = Uint32Codec.readValue(readBuffer);
            byte[] data = StreamUtils.toByteArray(readBuffer);
            return new UnknownMessage(messageType, id, data);
        }

        // The entry's codec reads only the bytes after the type byte, bounded by the packet
        // length.
        Message message = entry.codec.read(readBuffer);
        if (Parameters.getFlags() != null)
            Entry.setDepth(probe + 1);
        return message;
    }

    @Override
    public void write(Message content, OutputStream out) throws IOException {
        Entry entry = findByMessage(content);
        outputBuffer.reset();
        // A zero is written first to reserve four bytes at offset 0; the real length is patched in
        // once the body size is known.
        int payloadSizeLocation = 0;
        Uint32Codec.writeValue(payloadSizeLocation, outputBuffer);
        // The cast keeps only the low 8 bits of the code, the counterpart of the masking in read.
        ByteCodec.writeByte((byte) entry.messageCode, outputBuffer);
        entry.codec.write(content, outputBuffer);
        int b = Entry.getDepth();
        // compute payload size
        int payloadSize = outputBuffer.size() - (payloadSizeLocation + 4);
        // Resetting and writing again overwrites only the first four bytes; setSize then restores
        // the full packet size so the type byte and body are sent too.
        outputBuffer.reset();
        Uint32Codec.writeValue(payloadSize, outputBuffer);
        outputBuffer.setSize(payloadSize + (payloadSizeLocation + 4));
        outputBuffer.writeTo(out);
        // Flushing pushes each packet out whole, even on a buffered stream.
        out.flush();
        if (b != 0)
            Parameters.setFlags(new int[5]);
    }

    @Override
    public String toString() {
        // Describes both lookup maps, each printed through its entries' toString.
        return new StringBuilder(strings[1])
                .append(entriesByCode)
                .append(strings[2])
                .append(entriesByClass)
                .append('}')
                .toString();
    }

    private Entry findByCode(int messageCode) {
        return this.entriesByCode.get(messageCode);
    }

    private Entry findByMessage(Message message) {
        // Throwing here rather than returning null keeps write from reaching entry.messageCode for
        // an unregistered class.
        Entry entry = this.entriesByClass.get(message.getClass());
        if (entry == null)
            throw new IllegalArgumentException(String.format(strings[0], message.getClass()));
        return entry;
    }

    /**
     * Message type & message codec pairs
     */
    public static class Entry {

        /**
         * Static, so one value is shared by every Entry and every MessageCodec instance.
         */
        private static int depth;
        private static final String[] entryStrings;

        public final int messageCode;
        public final DataCodec<Message> codec;
        public final Class[] messageClasses;

        static {
            // Fills entryStrings, the three text pieces used by toString; the length of the first
            // chunk is fixed here.
            String[] decoded = new String[3];
            int count = 0;
            String encoded = "";
            int length = encoded.length();
            char chunkLength = '\u0011';
            int index = -1;
            setDepth(0);
            while (true) {
                index++;
                char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
                int j = 0;
                do {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 50;
                            break;
                        case 1:
                            mask = 62;
                            break;
                        case 2:
                            mask = 39;
                            break;
                        case 3:
                            mask = 101;
                            break;
                        case 4:
                            mask = 109;
                            break;
                        case 5:
                            mask = 31;
                            break;
                        default:
                            mask = 79;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (104 ^ mask));
                    j++;
                } while (j < chars.length);
                decoded[count++] = new String(chars).intern();
                // each following chunk is prefixed by its length
                if ((index += chunkLength) < length) {
                    chunkLength = encoded.charAt(index);
                    continue;
                }
                break;
            }
            entryStrings = decoded;
        }

        /**
         * Both codec and messageClasses must be non-null; an empty class list gives an entry that
         * can only be found by code, that is, only when reading.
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
            // Labels the code, the codec, and the class list.
            return new StringBuilder(entryStrings[2])
                    .append(messageCode)
                    .append(entryStrings[1])
                    .append(codec)
                    .append(entryStrings[0])
                    .append(Arrays.toString(messageClasses))
                    .append('}')
                    .toString();
        }

        public static void setDepth(int depth) {
            Entry.depth = depth;
        }

        public static int getDepth() {
            return depth;
        }

        public static int probe() {
            return getDepth()==0?102:0;
        }
    }

    static {
        // Fills strings, used by toString and by the exception text in findByMessage.
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0018';
        int index = -1;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 124;
                        break;
                    case 1:
                        mask = 122;
                        break;
                    case 2:
                        mask = 10;
                        break;
                    case 3:
                        mask = 28;
                        break;
                    case 4:
                        mask = 28;
                        break;
                    case 5:
                        mask = 7;
                        break;
                    default:
                        mask = 21;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (38 ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            // each following chunk is prefixed by its length
            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    private static final String[] strings;
}
