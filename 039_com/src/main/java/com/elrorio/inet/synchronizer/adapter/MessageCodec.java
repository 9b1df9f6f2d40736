package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.BeanMarker;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ByteCodec;
import com.elrorio.util.io.primitive.IntByteArrayCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

@BeanMarker
public class MessageCodec implements DataCodec<MessageCodecBase> {

    private final Map<Integer, MessageEntry> readingEntries = new HashMap<>();
    private final Map<Class, MessageEntry> writingEntries = new HashMap<>();
    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 24;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 51;
                        break;
                    case 1:
                        key = 84;
                        break;
                    case 2:
                        key = 77;
                        break;
                    case 3:
                        key = 106;
                        break;
                    case 4:
                        key = 45;
                        break;
                    case 5:
                        key = 39;
                        break;
                    default:
                        key = 30;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (114 ^ key));
                pos++;
            } while (pos < chars.length);
            decoded[index++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
    }

    public MessageCodec(MessageEntry... entries) {
        set(entries);
    }

    public MessageCodec set(MessageEntry... entries) {
        for (MessageEntry entry : entries) {
            this.readingEntries.put(entry.code, entry);
            this.writingEntries.put(entry.messageClass, entry);
        }
        return this;
    }

    @Override
    public MessageCodecBase read(InputStream inputStream) throws IOException {
        byte[] bytes = IntByteArrayCodec.readBigEndianValue(inputStream);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        int messageCode = ByteCodec.readValue(byteArrayInputStream) & 0xff;

        MessageEntry entry = entryFor(messageCode);
        return entry == null ? new RawMessage(bytes) : entry.codec.read(byteArrayInputStream);
    }

    @Override
    public void write(MessageCodecBase message, OutputStream outputStream) throws IOException {
        MessageEntry entry = entryFor(message);

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ByteCodec.writeValue((byte) entry.code, byteArrayOutputStream);
        entry.codec.write(message, byteArrayOutputStream);
        IntByteArrayCodec.writeBigEndianValue(byteArrayOutputStream.toByteArray(), outputStream);
        outputStream.flush();
    }

    private MessageEntry entryFor(final int messageCode) {
        return readingEntries.get(messageCode);
    }

    private MessageEntry entryFor(final MessageCodecBase message) {
        final MessageEntry entry = writingEntries.get(message.getClass());
        if (entry == null) {
            throw new IllegalArgumentException(String.format(strings[0], message.getClass()));
        }
        return entry;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(strings[1]).append(readingEntries).append(strings[2]).append(writingEntries);
        builder.append('}');
        return builder.toString();
    }
}
