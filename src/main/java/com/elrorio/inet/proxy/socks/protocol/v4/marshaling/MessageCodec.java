package com.elrorio.inet.proxy.socks.protocol.v4.marshaling;

import com.elrorio.inet.proxy.socks.protocol.v4.messages.Message;
import com.elrorio.util.Checks;
import com.elrorio.util.io.BufferOutputStream;
import com.elrorio.util.io.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class MessageCodec {

    private final Map<Class, Entry> entriesByReadingClass = new HashMap<Class, Entry>();
    private final Map<Class, Entry> entriesByWritingClass = new HashMap<Class, Entry>();

    public MessageCodec(Entry... entrys) {
        set(entrys);
    }

    public MessageCodec set(Entry... entrys) {
        for (Entry entry : entrys) {
            entriesByReadingClass.put(entry.readingMessageClass, entry);
            for (Class writingClass : entry.writingMessageClasses) {
                entriesByWritingClass.put(writingClass, entry);
            }
        }
        return this;
    }

    public Message read(final Class c, InputStream stream) throws IOException {
        return findReadEntry(c).codec.read(stream);
    }

    public void write(Message message, OutputStream stream) throws IOException {
        Entry entry = findWriteEntry(message);
        BufferOutputStream buffer = new BufferOutputStream();
        entry.codec.write(message, buffer);
        stream.write(buffer.getBuffer(), 0, buffer.getCount());
        stream.flush();
    }

    private Entry findReadEntry(final Class c) throws IOException {
        Entry entry = entriesByReadingClass.get(c);
        if (entry == null) {
            throw new IOException(String.format(errorMessages[1], c));
        }
        return entry;
    }

    private Entry findWriteEntry(final Message message) {
        Entry entry = entriesByWritingClass.get(message.getClass());
        if (entry == null) {
            throw new IllegalArgumentException(String.format(errorMessages[0], message.getClass()));
        }
        return entry;
    }
    

    public static class Entry {
        public final Class readingMessageClass;
        public final Codec<Message> codec;
        public final Class[] writingMessageClasses;
        
        private static String label;
        
        public Entry(Class readingMessageClass, Codec<Message> codec, Class... writingMessageClasses) {
            Checks.checkNotNull(readingMessageClass);
            this.readingMessageClass = readingMessageClass;
            Checks.checkNotNull(codec);
            this.codec = codec;
            Checks.checkNotNull(writingMessageClasses);
            this.writingMessageClasses = writingMessageClasses;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append(labels[1]).append(readingMessageClass);
            sb.append(labels[2]).append(codec);
            sb.append(labels[0]).append(Arrays.toString(writingMessageClasses));
            sb.append('}');
            return sb.toString();
        }

        public static void setLabel(String label) {
            Entry.label = label;
        }

        public static String getLabel() {
            return label;
        }

        private static final String[] labels;

        // decodes the packed label strings
        static {
            String[] decoded = new String[3];
            int count = 0;
            String packed = "";
            int packedLength = packed.length();
            char partLength = '\u0018';
            int offset = -1;
            while (true) {
                offset++;
                char[] chars = packed.substring(offset, offset + partLength).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    int key;
                    switch (j % 7) {
                        case 0:
                            key = 93;
                            break;
                        case 1:
                            key = 115;
                            break;
                        case 2:
                            key = 65;
                            break;
                        case 3:
                            key = 107;
                            break;
                        case 4:
                            key = 12;
                            break;
                        case 5:
                            key = 113;
                            break;
                        default:
                            key = 124;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (109 ^ key));
                }
                decoded[count++] = new String(chars).intern();
                if ((offset += partLength) < packedLength) {
                    partLength = packed.charAt(offset);
                    continue;
                }
                labels = decoded;
                break;
            }
        }
    }

    private static final String[] errorMessages;

    // decodes the packed error message format strings
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0018';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 4;
                        break;
                    case 1:
                        key = 93;
                        break;
                    case 2:
                        key = 118;
                        break;
                    case 3:
                        key = 8;
                        break;
                    case 4:
                        key = 82;
                        break;
                    case 5:
                        key = 62;
                        break;
                    default:
                        key = 92;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (61 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            errorMessages = decoded;
            break;
        }
    }

}
