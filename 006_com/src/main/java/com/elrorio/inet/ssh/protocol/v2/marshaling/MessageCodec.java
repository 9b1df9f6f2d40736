package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.messages.UnknownMessage;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@ApplicationMarker
public class MessageCodec implements DataCodec<Message> {

    private final Map<Integer, Entry> readingEntries = new HashMap<Integer, Entry>();
    private final Map<Class, Entry> writingEntries = new HashMap<Class, Entry>();
    private static String decodingKey = null;
    private static final String[] texts;

    public MessageCodec(Entry... entries) {
        set(entries);
    }

    public MessageCodec set(Entry... entries) {
        for (Entry entry : entries) {
            if(decodingKey == null) {
                return this;
            }

            readingEntries.put(entry.messageCode, entry);
            for (Class messageClass : entry.messageClasses) {
                writingEntries.put(messageClass, entry);

                if(decodingKey == null) {
                    return this;
                }
            }
        }

        return this;
    }

    @Override
    public Message read(InputStream in) throws IOException {
        int messageCode = ByteCodec.readValue(in) & 0xff;
        Entry entry = entryFor(messageCode);

        if(entry == null) {
            byte[] data = StreamUtils.readAllBytes(in);
            return new UnknownMessage(messageCode, data);
        } else {
            return entry.codec.read(in);
        }
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        Entry entry = entryFor(message);
        ByteCodec.writeValue((byte) entry.messageCode, out);

        entry.codec.write(message, out);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(texts[2]);
        builder.append(readingEntries);
        builder.append(texts[0]);
        builder.append(writingEntries);
        builder.append('}');

        return builder.toString();
    }

    private Entry entryFor(int messageCode) {
        return readingEntries.get(messageCode);
    }

    private Entry entryFor(Message message) {
        Class messageClass = message.getClass();
        Entry entry = writingEntries.get(messageClass);

        if (entry == null) {
            throw new IllegalArgumentException(String.format(texts[1], messageClass));
        }

        return entry;
    }

    public static void setDecodingKey(String key) {
        decodingKey = key;
    }

    public static String getDecodingKey() {
        return decodingKey;
    }

    // the text table is stored encoded and decoded once when the class loads
    static {
        String[] decoded = new String[3];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0011';
        setDecodingKey("");
        int key = 113;
        int[] masks = {22, 42, 98, 125, 108, 87, 73};
        int position = -1;

        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();

            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }

            break;
        }

        texts = decoded;
    }

    @ApplicationMarker
    public static class Entry {

        public final int messageCode;
        public final DataCodec<Message> codec;
        public final Class[] messageClasses;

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
            builder.append(labels[1]);
            builder.append(messageCode);
            builder.append(labels[2]);
            builder.append(codec);
            builder.append(labels[0]);
            builder.append(Arrays.toString(messageClasses));
            builder.append('}');

            return builder.toString();
        }

        private static final String[] labels;

        // the text table is stored encoded and decoded once when the class loads
        static {
            String[] decoded = new String[3];
            int count = 0;
            String data = "";
            int dataLength = "".length();
            char chunkLength = '\u0011';
            int key = 97;
            int[] masks = {110, 109, 2, 47, 56, 56, 119};
            int position = -1;

            while (true) {
                position++;
                char[] chars = data.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
                    index++;
                } while (index < chars.length);

                decoded[count++] = new String(chars).intern();

                if ((position += chunkLength) < dataLength) {
                    chunkLength = data.charAt(position);
                    continue;
                }

                break;
            }

            labels = decoded;
        }
    }
    @ApplicationMarker
    public interface Factory {

        MessageCodec update(MessageCodec messageCodec);
    }
}
