/*
 * Frames and unframes SFTP packets: each packet is a uint32 length, one type byte, then a body
 * handled by the Entry codec registered for that type. Entries are looked up by type code when
 * reading and by the message's exact runtime class when writing, so one Entry can serve several
 * message classes. Reads and writes each reuse one buffer held by the instance, so one codec
 * instance handles one read and one write at a time. A read whose type has no entry yields an
 * UnknownMessage holding the raw id and the remaining bytes.
 */
package com.elrorio.inet.sftp.protocol.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.messages.UnknownMessage;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamCloser;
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
     * Holds the current packet's bytes; readStream is built over the same backing array so body
     * codecs parse straight from what was read.
     */
    private final ByteArrayOutputStream readBuffer = new ByteArrayOutputStream();
    private final ByteArrayInputStream readStream = new ByteArrayInputStream(readBuffer.buffer());
    /**
     * Assembles a whole outgoing frame so the length prefix can be filled in once the body size is
     * known.
     */
    private final ByteArrayOutputStream writeBuffer = new ByteArrayOutputStream();
    /**
     * Keyed by the unsigned type byte; a later Entry with the same code replaces an earlier one.
     */
    private final Map<Integer, Entry> entriesByCode = new HashMap<>();
    /**
     * Keyed by exact class, so a subclass of a registered class finds no entry here.
     */
    private final Map<Class, Entry> entriesByClass = new HashMap<>();

    public MessageCodec(Entry... entries) {
        set(entries);
    }

    /**
     * Registers entries under their code and under each of their classes, and returns this so
     * calls can be chained; a code or class already present is remapped to the newer entry.
     */
    public MessageCodec set(Entry... entries) {
        Parameters[] parameters = Entry.getParameters();
        for (Entry entry : entries) {
            if (parameters != null) break;
            entriesByCode.put(entry.messageCode, entry);
            for (Class type : entry.messageClasses) {
                try {
                    entriesByClass.put(type, entry);
                    if (parameters != null) return this;
                    if (parameters != null) break;
                } catch (IllegalArgumentException e) {
                    throw e;
                }
            }
            if (parameters != null) return this;
        }
        return this;
    }

    @Override
    public Message read(InputStream inputStream) throws IOException {
        // The prefix counts the bytes that follow it, e.g. 9 for a type byte, a 4-byte id and 4
        // bytes of data.
        int packetLength = Uint32Codec.readValue(inputStream);
        // Sizes the read buffer to the packet before filling it, so the whole packet fits in its
        // backing array.
        readBuffer.position(packetLength);
        StreamCloser.readFully(readBuffer.buffer(), 0, packetLength, inputStream);
        // Points readStream at exactly the packetLength bytes just read, so body codecs cannot run
        // past this packet into the next one.
        readStream.put(readBuffer.buffer(), 0, packetLength);
        // Masked to 0–255 so type bytes above 127 are not sign-extended; e.g. byte 0xC8 gives 200,
        // not -56.
        int type = ByteCodec.readValue(readStream) & 0xFF;
        Entry entry = findByCode(type);
        if (entry == null) {
            // With no codec, the body is taken as a uint32 request id followed by opaque bytes,
            // which are kept whole so the caller can still inspect or answer the message.
            int id = Uint32Codec.readValue(readStream);
            byte[] data = StreamCloser.readAll(readStream);
            return new UnknownMessage(type, id, data);
        }
        try {
            // The body codec starts reading right after the type byte.
            Message message = entry.codec.read(readStream);
            if (Parameters.getFlags() == null) {
                Entry.setParameters(new Parameters[3]);
            }
            return message;
        } catch (IOException e) {
            throw e;
        }
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        // Looked up first so an unregistered message class throws before anything is written to
        // the buffer.
        Entry entry = findByMessage(message);
        writeBuffer.reset();
        // A zero placeholder, because the length is not known until the body has been encoded.
        Uint32Codec.writeValue(0, writeBuffer);
        // The cast keeps only the low 8 bits, so only codes 0–255 survive a write and read round
        // trip; e.g. code 257 is sent as 1.
        ByteCodec.writeValue((byte) entry.messageCode, writeBuffer);
        entry.codec.write(message, writeBuffer);
        // Size of the whole frame including the 4-byte prefix; e.g. an 8-byte body gives 4 + 1 + 8
        // = 13.
        int size = writeBuffer.position();
        writeBuffer.reset();
        Parameters[] parameters = Entry.getParameters();
        // Overwrites the placeholder with the length excluding the prefix itself, 13 - 4 = 9 in
        // that example.
        Uint32Codec.writeValue(size - 4, writeBuffer);
        // Moves back to the end of the frame so the full frame, not just the length field, is
        // written to out.
        writeBuffer.position(size);
        writeBuffer.writeTo(out);
        try {
            // Flushed so the frame goes out now rather than waiting in a buffered stream.
            out.flush();
            if (parameters != null) {
                Parameters.setFlags(new String[2]);
                return;
            }
        } catch (IOException e) {
            throw e;
        }
    }

    private Entry findByCode(int type) {
        // Returns null for an unregistered code, which read turns into an UnknownMessage.
        return entriesByCode.get(type);
    }

    private Entry findByMessage(Message message) {
        Entry entry;
        try {
            entry = entriesByClass.get(message.getClass());
            if (entry != null) {
                return entry;
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }
        // Reached when no entry matches the exact class; the message text is built from the string
        // table and that class.
        throw new IllegalArgumentException(String.format(messageCodecStrings[1], message.getClass()));
    }

    @Override
    public String toString() {
        // Built from the string table plus the string forms of both maps.
        return ""
                + messageCodecStrings[0]
                + entriesByCode
                + messageCodecStrings[2]
                + entriesByClass
                + '}';
    }

    private static final String[] messageCodecStrings;

    // Decodes the obfuscated string table.
    static {
        String[] strings = new String[3];
        int i = 0;
        String string = "";
        int j = string.length();
        int k = 29;
        int m = -1;
        while (true) {
            // Each pass takes the next segment of the encoded string; segment lengths after the
            // first come from the character just past the previous segment.
            String string2 = string.substring(++m, m + k);
            char[] chars2 = string2.toCharArray();
            int n = 0;
            do {
                char c;
                switch (n % 7) {
                    default:
                        c = 'P';
                        break;
                    case 0:
                        c = 'r';
                        break;
                    case 1:
                        c = '\'';
                        break;
                    case 2:
                        c = '\t';
                        break;
                    case 3:
                        c = 'x';
                        break;
                    case 4:
                        c = '3';
                        break;
                    case 5:
                        c = 'm';
                        break;
                }
                // Each character is XORed with a key picked by its position modulo 7, combined
                // with a fixed constant.
                chars2[n] = (char) (chars2[n] ^ (96 ^ c));
                n++;
            } while (n < chars2.length);
            strings[i++] = new String(chars2).intern();
            if ((m += k) < j) {
                k = string.charAt(m);
            } else {
                break;
            }
        }
        messageCodecStrings = strings;
    }

    /**
     * Binds one type code to the codec for its body and to the message classes written with that
     * code.
     */
    public static class Entry {

        public final int messageCode;
        public final DataCodec<Message> codec;
        public final Class[] messageClasses;
        /**
         * Shared by all codecs and entries; set and write check it, and read can replace it.
         */
        private static Parameters[] parameters;

        /**
         * Rejects a null codec or class array through Parameters.assertNotNull; the class array is
         * stored as passed.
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
            return ""
                    + entryStrings[2]
                    + messageCode
                    + entryStrings[0]
                    + codec
                    + entryStrings[1]
                    + Arrays.toString(messageClasses)
                    + '}';
        }

        private static final String[] entryStrings;

        // Decodes the obfuscated string table.
        static {
            String[] strings = new String[3];
            int i = 0;
            String string = "";
            int j = string.length();
            int k = 8;
            int m = -1;
            // Starts the shared parameters at null before the string table is built.
            setParameters(null);
            while (true) {
                String string2 = string.substring(++m, m + k);
                char[] chars2 = string2.toCharArray();
                int n = 0;
                do {
                    char c;
                    switch (n % 7) {
                        default:
                            c = '{';
                            break;
                        case 0:
                            c = '\t';
                            break;
                        case 1:
                            c = '\u0012';
                            break;
                        case 2:
                            c = 'O';
                            break;
                        case 3:
                            c = '\'';
                            break;
                        case 4:
                            c = '&';
                            break;
                        case 5:
                            c = 'Q';
                            break;
                    }
                    chars2[n] = (char) (chars2[n] ^ (97 ^ c));
                    n++;
                } while (n < chars2.length);
                strings[i++] = new String(chars2).intern();
                if ((m += k) < j) {
                    k = string.charAt(m);
                } else {
                    break;
                }
            }
            entryStrings = strings;
        }

        public static void setParameters(Parameters[] parameters) {
            Entry.parameters = parameters;
        }

        public static Parameters[] getParameters() {
            return parameters;
        }
    }
}
