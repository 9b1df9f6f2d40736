package com.elrorio.inet.gateway.adapter;

import com.elrorio.util.Internal;
import com.elrorio.util.Mutable;
import com.elrorio.util.io.ByteCodec;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.LengthPrefixedByteArrayCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

@Internal
@Mutable
public class MessageCodec implements DataCodec<Message> {

    private final Map<Integer, MessageEntry> readingEntries;
    private final Map<Class, MessageEntry> writingEntries;

    public MessageCodec(MessageEntry... args) {
        this.readingEntries = new HashMap<Integer, MessageEntry>();
        this.writingEntries = new HashMap<Class, MessageEntry>();

        set(args);
    }

    public MessageCodec set(MessageEntry... entries) {
        for (MessageEntry entry : entries) {
            readingEntries.put(entry.code, entry);
            writingEntries.put(entry.type, entry);
        }
        return this;
    }

    @Override
    public Message read(InputStream is) throws IOException {
        byte[] bytes = LengthPrefixedByteArrayCodec.readBytes(is);
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        int code = ByteCodec.readByte(bais) & 0xFF;
        MessageEntry entry = entryFor(code);
        return entry == null ? new UnknownMessage(bytes) : entry.codec.read(bais);
    }

    @Override
    public void write(Message message, OutputStream os) throws IOException {
        MessageEntry entry = entryFor(message);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ByteCodec.writeByte(((byte) entry.code), baos);
        entry.codec.write(message, baos);
        LengthPrefixedByteArrayCodec.writeBytes(baos.toByteArray(), os);
        os.flush();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(messageTemplates[1]).append(readingEntries);
        sb.append(messageTemplates[0]).append(writingEntries);
        sb.append('}');
        return sb.toString();
    }

    private MessageEntry entryFor(int code) {
        return readingEntries.get(code);
    }

    private MessageEntry entryFor(Message message) {
        MessageEntry entry = writingEntries.get(message.getClass());
        if (entry == null) {
            throw new IllegalArgumentException(String.format(messageTemplates[2], message.getClass()));
        }
        return entry;
    }

    private static final String[] messageTemplates;

    static {
        String[] templates = new String[3];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0011';
        int index = -1;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 82;
                        break;
                    case 1:
                        key = 57;
                        break;
                    case 2:
                        key = 101;
                        break;
                    case 3:
                        key = 34;
                        break;
                    case 4:
                        key = 24;
                        break;
                    case 5:
                        key = 62;
                        break;
                    default:
                        key = 4;
                        break;
                }
                chars[i] ^= 97 ^ key;
            }
            templates[count++] = new String(chars).intern();
            if ((index += chunkLength) < length) {
                chunkLength = encoded.charAt(index);
            } else {
                break;
            }
        }
        messageTemplates = templates;
    }
}
