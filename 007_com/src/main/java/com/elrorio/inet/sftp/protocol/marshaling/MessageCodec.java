/*
 * Encodes and decodes SFTP packets framed as a four-byte length, a one-byte message code and a
 * body. Entries added through the constructor or set map each code to a body codec, and each
 * message class to its entry. read finds the entry by code and write finds it by the message's
 * runtime class. Both reuse buffers held by the instance, so calls on one instance must not
 * overlap. An unregistered code on read becomes an UnknownMessage, while writing an unregistered
 * class throws IllegalArgumentException.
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

    public MessageCodec(Entry... entries) {
        set(entries);
    }

    /**
     * HashMap.put replaces existing keys, so a later entry with the same code or class takes the
     * place of the earlier one. Every class listed in an entry maps to that entry. Returns this so
     * calls can be chained.
     */
    public MessageCodec set(Entry... entries) {
        boolean enabled = Entry.isEnabled();
        for(Entry entry: entries) {
            if(enabled) {
                return this;
            }

            entriesByCode.put(entry.messageCode, entry);

            for(Class messageClass : entry.messageClasses) {
                entriesByClass.put(messageClass, entry);
            }
        }

        return this;
    }

    @Override
    public Message read(InputStream in) throws IOException {
        // The length counts the code byte and the body but not its own four bytes, matching the
        // length - 4 that write stores.
        int messageLength = Uint32Codec.readValue(in);
        boolean disabled = Entry.isDisabled();

        readBuffer.position(messageLength);
        // The whole packet is buffered first, so body codecs read from readStream over
        // readBuffer's array instead of from the socket stream.
        IoUtils.readFully(readBuffer.buffer(), 0, messageLength, in);

        readStream.put(readBuffer.buffer(), 0, messageLength);

        // Masking with 0xff turns the signed byte into 0..255; for example, byte -56 becomes code
        // 200, which matches the keys in entriesByCode.
        int messageCode = ByteCodec.readValue(readStream) & 0xff;

        Entry entry = findEntryByCode(messageCode);
        // For an unregistered code, the next four bytes are taken as a request id and the rest is
        // kept raw, so the packet is returned instead of rejected.
        if(entry == null) {
            int requestId = Uint32Codec.readValue(readStream);
            byte[] data = IoUtils.readRemaining(readStream);
            return new UnknownMessage(messageCode, requestId, data);
        }

        Message message = entry.codec.read(readStream);
        if(!Parameters.isEnabled()) {
            return message;
        }

        Entry.setEnabled(!disabled);
        return message;
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        Entry entry = findEntryByMessage(message);

        // The packet is built in writeBuffer: a zero placeholder for the length, then the code
        // byte, then the body.
        writeBuffer.reset();
        Uint32Codec.writeValue(0, writeBuffer); // stub for length
        // Only the low eight bits of messageCode are written.
        ByteCodec.writeValue((byte) entry.messageCode, writeBuffer);
        entry.codec.write(message, writeBuffer);

        // After the body, position is the full packet size; for example, a 10-byte body gives 4 +
        // 1 + 10 = 15, and 11 is stored as the length.
        int length = writeBuffer.position();
        // Rewinding to the start lets the real length overwrite the placeholder.
        writeBuffer.reset();
        Uint32Codec.writeValue(length - 4, writeBuffer);

        boolean b = Entry.isEnabled();

        // Position is moved back to the full size so writeTo sends the whole packet, not just the
        // length field.
        writeBuffer.position(length);
        writeBuffer.writeTo(out);
        // Flushing pushes the finished packet out instead of leaving it in an outer stream's
        // buffer.
        out.flush();

        if(b) {
            Parameters.setEnabled(!Parameters.isDisabled());
        }
    }

    @Override
    public String toString() {
        // Puts the two maps between fixed text pieces taken from strings.
        StringBuilder b = new StringBuilder();
        b.append(strings[1]);
        b.append(entriesByCode);
        b.append(strings[2]);
        b.append(entriesByClass);
        b.append('}');
        return b.toString();
    }

    private Entry findEntryByCode(int messageCode) {
        return entriesByCode.get(messageCode);
    }

    private Entry findEntryByMessage(Message message) {
        // The lookup matches the exact runtime class, so a subclass of a registered class is not
        // found and leads to IllegalArgumentException.
        Class cls = message.getClass();

        Entry entry = entriesByClass.get(cls);
        if(entry == null) {
            String messageString = strings[0];
            messageString = String.format(messageString, message.getClass());
            throw new IllegalArgumentException(messageString);
        }

        return entry;
    }

    private final Map<Integer, Entry> entriesByCode = new HashMap<>();
    private final Map<Class, Entry> entriesByClass = new HashMap<>();
    /**
     * readBuffer holds the current incoming packet; readStream wraps the same array and is reset
     * to each packet by put.
     */
    private final ByteArrayOutputStream readBuffer = new ByteArrayOutputStream();
    private final ByteArrayInputStream readStream = new ByteArrayInputStream(readBuffer.buffer());
    private final ByteArrayOutputStream writeBuffer = new ByteArrayOutputStream();
    private static final String[] strings;

    // decodes the obfuscated strings, each segment prefixed by its length
    static {
        // The split starts at offset 0 with a first segment of 24 characters. The offset then
        // moves to 24, where the next length character sits, and the next segment begins at 25
        // after offset++. This repeats until the offset reaches the end of packed.
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u0018';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // As in the other static blocks, the key for each position is a fixed value XORed
                // with one of seven masks picked by index modulo 7.
                switch (index % 7) {
                    case 0:
                        mask = 95;
                        break;
                    case 1:
                        mask = 90;
                        break;
                    case 2:
                        mask = 70;
                        break;
                    case 3:
                        mask = 104;
                        break;
                    case 4:
                        mask = 88;
                        break;
                    case 5:
                        mask = 86;
                        break;
                    default:
                        mask = 71;
                        break;
                }
                chars[index] ^= 34 ^ mask;
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += segmentLength) >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(offset);
        }
        strings = decoded;
    }

    /**
     * Links one message code to the codec for its body and to the message classes that codec
     * writes; both codec and the class array must be non-null.
     */
    public static class Entry {

        /**
         * The varargs array is stored as given, so the same Entry serves each class listed.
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
            // Shows the code, the codec and the class list, joined by fixed text pieces from
            // entryStrings.
            StringBuilder b = new StringBuilder();
            b.append(entryStrings[2]);
            b.append(messageCode);
            b.append(entryStrings[1]);
            b.append(codec);
            b.append(entryStrings[0]);
            b.append(Arrays.toString(messageClasses));
            b.append('}');
            return b.toString();
        }

        public static void setEnabled(boolean b) {
            enabled = b;
        }

        public static boolean isEnabled() {
            return enabled;
        }

        public static boolean isDisabled() {

            return !isEnabled();
        }

        
        public final int messageCode;
        public final DataCodec<Message> codec;
        public final Class[] messageClasses;
        private static boolean enabled;
        private static final String[] entryStrings;

        // decodes the obfuscated strings, each segment prefixed by its length
        static {
            String[] decoded = new String[3];
            int count = 0;
            setEnabled(false);
            String packed = "";
            int packedLength = packed.length();
            // The first segment here is 17 characters long; later lengths are read from packed the
            // same way as in MessageCodec's static block.
            char segmentLength = '\u0011';
            int offset = -1;
            while (true) {
                offset++;
                char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 27;
                            break;
                        case 1:
                            mask = 108;
                            break;
                        case 2:
                            mask = 42;
                            break;
                        case 3:
                            mask = 59;
                            break;
                        case 4:
                            mask = 14;
                            break;
                        case 5:
                            mask = 17;
                            break;
                        default:
                            mask = 62;
                            break;
                    }
                    chars[index] ^= 55 ^ mask;
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                if ((offset += segmentLength) >= packedLength) {
                    break;
                }
                segmentLength = packed.charAt(offset);
            }
            entryStrings = decoded;
        }
    }

}
