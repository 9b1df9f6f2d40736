package com.elrorio.inet.codec;

import com.elrorio.inet.Message;
import com.elrorio.inet.messages.RawMessage;
import com.elrorio.util.EntryPointMarker;
import com.elrorio.util.Preconditions;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.ByteCodec;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@EntryPointMarker
public class MessageCodec implements DataCodec<Message> {

    private final Map<Integer, Entry> readingEntries = new HashMap<Integer, Entry>();
    private final Map<Class, Entry> writingEntries = new HashMap<Class, Entry>();

    public MessageCodec(Entry... entries) {
        set(entries);
    }

    public MessageCodec set(Entry... entries) {
        String[] currentTable = getTable();
        for (Entry entry : entries) {
            // Nothing is registered while the table is cleared
            if (currentTable == null) {
                return this;
            }
            readingEntries.put(entry.messageCode, entry);
            Class[] messageClasses = entry.messageClasses;
            for (Class messageClass : messageClasses) {
                try {
                    writingEntries.put(messageClass, entry);
                } catch (IllegalArgumentException $ex) {
                    throw $ex;
                }
            }
        }
        return this;
    }

    public Message read(InputStream is) throws IOException {
        int messageCode = ByteCodec.readByte(is) & 0xff;
        Entry entry = entryFor(messageCode);
        if (entry == null) {
            byte[] data = StreamUtils.readAllBytes(is);
            return new RawMessage(messageCode, data);
        }

        return entry.codec.read(is);
    }

    public void write(Message msg, OutputStream os) throws IOException {
        Entry entry = entryFor(msg);
        ByteCodec.writeByte((byte) entry.messageCode, os);
        entry.codec.write(msg, os);
    }

    @Override
    public String toString() {
        return new StringBuilder().
            append(labels[2]).
            append(readingEntries).
            append(labels[1]).
            append(writingEntries).
            append('}').
            toString();
    }

    private Entry entryFor(int messageCode) {
        return readingEntries.get(messageCode);
    }

    private Entry entryFor(Message msg) {
        Entry entry = writingEntries.get(msg.getClass());
        if (entry == null) {
            String format = labels[0];
            throw new IllegalArgumentException(String.format(format, msg.getClass()));
        }

        return entry;
    }

    @EntryPointMarker
    public static class Entry {

        public final int messageCode;
        public final DataCodec<Message> codec;
        public final Class[] messageClasses;

        public Entry(int messageCode, DataCodec<Message> codec, Class... messageClasses) {
            this.messageCode = messageCode;
            Preconditions.requireNonNull(messageClasses);
            this.messageClasses = messageClasses;
            Preconditions.requireNonNull(codec);
            this.codec = codec;
        }

        @Override
        public String toString() {
            return new StringBuilder().
                append(labels[2]).
                append(messageCode).
                append(labels[1]).
                append(codec).
                append(labels[0]).
                append(Arrays.toString(messageClasses)).
                append('}').
                toString();
        }

        private static final String[] labels;
        // Decodes the obfuscated label strings
        static {
            String[] decoded = new String[3];
            int count = 0;
            String encoded = "";
            int encodedLength = encoded.length();
            int segmentLength = 17;
            int position = -1;
            while (true) {
                position++;
                char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
                int index = 0;
                do {
                    int cipherKey;
                    switch (index % 7) {
                        case 0:
                            cipherKey = 67;
                            break;
                        case 1:
                            cipherKey = 42;
                            break;
                        case 2:
                            cipherKey = 24;
                            break;
                        case 3:
                            cipherKey = 13;
                            break;
                        case 4:
                            cipherKey = 87;
                            break;
                        case 5:
                            cipherKey = 106;
                            break;
                        default:
                            cipherKey = 121;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (81 ^ cipherKey));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                if ((position += segmentLength) >= encodedLength) {
                    break;
                }
                segmentLength = encoded.charAt(position);
            }
            labels = decoded;
        }
    }

    @EntryPointMarker
    public static interface Factory {

        MessageCodec update(MessageCodec messageCodec);
    }

    private static final String[] labels;
    // Decodes the obfuscated label strings
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int segmentLength = 24;
        setTable(new String[3]);
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int cipherKey;
                switch (index % 7) {
                    case 0:
                        cipherKey = 14;
                        break;
                    case 1:
                        cipherKey = 34;
                        break;
                    case 2:
                        cipherKey = 76;
                        break;
                    case 3:
                        cipherKey = 120;
                        break;
                    case 4:
                        cipherKey = 124;
                        break;
                    case 5:
                        cipherKey = 25;
                        break;
                    default:
                        cipherKey = 13;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (1 ^ cipherKey));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) >= encodedLength) {
                break;
            }
            segmentLength = encoded.charAt(position);
        }
        labels = decoded;
    }

    private static String[] table;

    public static void setTable(String[] table) {
        MessageCodec.table = table;
    }
    public static String[] getTable() {
        return table;
    }
}
