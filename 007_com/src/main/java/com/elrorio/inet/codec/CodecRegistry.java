package com.elrorio.inet.codec;

import com.elrorio.inet.message.Message;
import com.elrorio.inet.message.RawMessage;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class CodecRegistry implements DataCodec<Message> {

    private static final CodecEntry fallbackEntry =
            new CodecEntry(-1, RawMessage.class, new RawMessageCodec());
    private static final String unknownTypeMessage;

    private final Map<Integer, CodecEntry> entriesById = new HashMap<Integer, CodecEntry>();
    private final Map<Class, CodecEntry> entriesByClass = new HashMap<Class, CodecEntry>();

    public CodecRegistry(CodecEntry... registration) {
        register(registration);
    }

    public CodecRegistry register(CodecEntry... entries) {
        int i = 0;
        while (i < entries.length) {
            CodecEntry registration = entries[i];
            entriesById.put(registration.id, registration);
            entriesByClass.put(registration.type, registration);
            i++;
        }
        return this;
    }

    @Override
    public Message read(InputStream in)
            throws IOException {
        int id = ByteCodec.readValue(in) & 0xFF;
        return findById(id).codec.read(in);
    }

    @Override
    public void write(Message message, OutputStream out)
            throws IOException {
        CodecEntry entry = findByClass(message.getClass());
        ByteCodec.writeValue((byte) entry.id, out);
        entry.codec.write(message, out);
    }

    private CodecEntry findById(int id)
            throws IOException {
        CodecEntry entry = entriesById.get(id);
        return entry != null ? entry : fallbackEntry;
    }

    private CodecEntry findByClass(Class type)
            throws IOException {
        CodecEntry entry = entriesByClass.get(type);
        if (entry == null) {
            throw new IOException(unknownTypeMessage + type);
        }
        return entry;
    }

    // Decodes the string constant
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            char ch = chars[i];
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 86;
                    break;
                case 1:
                    mask = 52;
                    break;
                case 2:
                    mask = 51;
                    break;
                case 3:
                    mask = 74;
                    break;
                case 4:
                    mask = 52;
                    break;
                case 5:
                    mask = 37;
                    break;
                default:
                    mask = 22;
                    break;
            }
            chars[i] = (char) (ch ^ (41 ^ mask));
            i++;
        } while (i < chars.length);
        unknownTypeMessage = new String(chars).intern();
    }
}
