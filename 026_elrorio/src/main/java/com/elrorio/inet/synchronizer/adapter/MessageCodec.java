package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.ComponentAnnotation;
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

@ComponentAnnotation
public class MessageCodec implements DataCodec<Message2> {
    private final Map<Integer, MessageEntry> readingEntries;
    private final Map<Class, MessageEntry> writingEntries;
    private static final String[] messages;

    public MessageCodec(MessageEntry... messageEntries) {
        this.readingEntries = new HashMap<Integer, MessageEntry>();
        this.writingEntries = new HashMap<Class, MessageEntry>();
        set(messageEntries);
    }

    public MessageCodec set(MessageEntry... messageEntries) {
        for (MessageEntry entry : messageEntries) {
            readingEntries.put(entry.code, entry);
            writingEntries.put(entry.messageClass, entry);
        }
        return this;
    }

    @Override
    public Message2 read(InputStream in) throws IOException {
        byte[] data = IntByteArrayCodec.readBigEndianValue(in);
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        int id = ByteCodec.readValue(bais) & 0xFF;
        MessageEntry entry = entryFor(id);
        if (entry == null) {
            return new RawMessage(data);
        }
        DataCodec<Message2> codec = (DataCodec<Message2>) entry.codec;
        return (Message2) codec.read(bais);
    }

    @Override
    public void write(Message2 value, OutputStream out) throws IOException {
        MessageEntry entry = entryFor(value);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ByteCodec.writeValue((byte) entry.code, baos);
        DataCodec<Message2> codec = (DataCodec<Message2>) entry.codec;
        codec.write(value, baos);
        IntByteArrayCodec.writeBigEndianValue(baos.toByteArray(), out);
        out.flush();
    }

    @Override
    public String toString() {
        StringBuilder bud = new StringBuilder();
        return bud.append(messages[0]).append(readingEntries).append(messages[2]).append(writingEntries).append('}').toString();
    }

    private MessageEntry entryFor(int id) {
        return readingEntries.get(id);
    }

    private MessageEntry entryFor(Message2 message) {
        MessageEntry entry = writingEntries.get(message.getClass());
        if (entry == null) {
            throw new IllegalArgumentException(String.format(messages[1], message.getClass()));
        }
        return entry;
    }

    static {
        // Decodes the string table from a packed table of length-prefixed segments.
        String[] decryptedMessages = new String[3];
        int count = 0;
        String target = "";
        int length = target.length();
        int segmentLength = 29;
        int offset = -1;
        do {
            offset++;
            char[] decryptedChars = target.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int decryptionValue;
                switch (index % 7) {
                    case 0:
                        decryptionValue = 111;
                        break;
                    case 1:
                        decryptionValue = 110;
                        break;
                    case 2:
                        decryptionValue = 115;
                        break;
                    case 3:
                        decryptionValue = 55;
                        break;
                    case 4:
                        decryptionValue = 28;
                        break;
                    case 5:
                        decryptionValue = 122;
                        break;
                    default:
                        decryptionValue = 84;
                        break;
                }
                decryptedChars[index] = (char) (decryptedChars[index] ^ (53 ^ decryptionValue));
                index++;
            } while (index < decryptedChars.length);
            decryptedMessages[count++] = new String(decryptedChars).intern();
            offset += segmentLength;
            if (offset < length) {
                segmentLength = target.charAt(offset);
            }
        } while (offset < length);
        messages = decryptedMessages;
    }
}
