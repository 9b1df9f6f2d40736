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
    private final Map<Integer, CodecEntry> codecsById = new HashMap();
    private final Map<Class, CodecEntry> codecsByClass = new HashMap();
    private static final CodecEntry fallback;
    private static final String missingCodecMessage;

    public CodecRegistry(CodecEntry... entries) {
        this.register(entries);
    }

    public CodecRegistry register(CodecEntry... entries) {
        CodecEntry[] all = entries;
        int index = 0;

        while(true) {
            CodecEntry entry;
            if (index < all.length) {
                entry = all[index];
                this.codecsById.put(entry.id, entry);
                this.codecsByClass.put(entry.type, entry);
                ++index;
                if (all != null) {
                    continue;
                }
            }

            return this;
        }
    }

    @Override
    public Message read(InputStream stream) throws IOException {
        int id = ByteCodec.readValue(stream) & 255;
        return this.findCodec(id).codec.read(stream);
    }

    @Override
    public void write(Message message, OutputStream stream) throws IOException {
        CodecEntry entry = this.findCodecByClass(message.getClass());
        ByteCodec.writeValue((byte) entry.id, stream);
        entry.codec.write(message, stream);
    }

    private CodecEntry findCodec(int id) throws IOException {
        CodecEntry entry = this.codecsById.get(id);

        if (entry == null) {
            entry = fallback;
        }

        return entry;
    }

    private CodecEntry findCodecByClass(Class type) throws IOException {
        CodecEntry entry = this.codecsByClass.get(type);

        try {
            if (entry == null) {
                throw new IOException(missingCodecMessage + type);
            } else {
                return entry;
            }
        } catch (IOException e) {
            throw asIOException(e);
        }
    }

    private static IOException asIOException(IOException e) {
        return e;
    }

    static {
        // Decodes the message prefix used when no codec is registered for a class.
        char[] chars = "".toCharArray();
        int position = 0;
        int key = 41;

        do {
            int mask;
            switch (position % 7) {
                case 0:
                    mask = 85;
                    break;
                case 1:
                    mask = 7;
                    break;
                case 2:
                    mask = 79;
                    break;
                case 3:
                    mask = 118;
                    break;
                case 4:
                    mask = 72;
                    break;
                case 5:
                    mask = 98;
                    break;
                default:
                    mask = 26;
            }

            chars[position] = (char) (chars[position] ^ (key ^ mask));
            ++position;
        } while (position < chars.length);

        missingCodecMessage = new String(chars).intern();
        fallback = new CodecEntry(-1, RawMessage.class, new RawMessageCodec());
    }
}
