package com.elrorio.inet.codec;

import com.elrorio.inet.k.Message2;
import com.elrorio.inet.k.UnknownMessage2;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ByteCodec;
import com.elrorio.util.io.primitive.IntByteArrayCodec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"unchecked", "RedundantCast"})
public class MessageCodec2 implements DataCodec<Message2> {

    private final Map<Integer, CodecEntry> entriesById = new HashMap<Integer, CodecEntry>();
    private final Map<Class, CodecEntry> entriesByClass = new HashMap<Class, CodecEntry>();

    public MessageCodec2(CodecEntry... entries) {
        register(entries);
    }

    public MessageCodec2 register(CodecEntry... entries) {
        for(CodecEntry entry : entries) {
            entriesById.put(entry.id, entry);
            entriesByClass.put(entry.type, entry);
        }
        return this;
    }

    @Override
    public Message2 read(InputStream is) throws IOException {
        byte[] payload = IntByteArrayCodec.readBigEndianValue(is);
        ByteArrayInputStream payloadIs = new ByteArrayInputStream(payload);
        int id = ByteCodec.readValue(payloadIs) & 0xff;

        CodecEntry entry = findById(id);
        try {
            if (entry == null) {
                return new UnknownMessage2(id, payload);
            }
            DataCodec<Message2> codec = entry.codec;
            return codec.read(payloadIs);
        } catch (IOException e) {
            throw (IOException) asException(e);
        }
    }

    @Override
    public void write(Message2 message2, OutputStream os) throws IOException {
        CodecEntry entry = entryFor(message2);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ByteCodec.writeValue((byte)entry.id, baos);
        entry.codec.write(message2, baos);
        IntByteArrayCodec.writeBigEndianValue(baos.buffer(), 0, baos.position(), os);
        os.flush();
    }

    @Override
    public String toString() {
        return new StringBuilder()
            .append(labels[2]).append(entriesById)
            .append(labels[0]).append(entriesByClass)
            .append('}')
            .toString();
    }

    private static final String[] labels;

    // decodes the label strings: each chunk is XOR-ed with a position-dependent key,
    // the char following a chunk gives the next chunk's length
    static {
        String[] decoded = new String[3];
        int pos = 0;
        String data = "";
        int len = data.length();
        char size = 17;
        int off = -1;

        while (true) {
            char[] chars = data.substring(++off, off + size).toCharArray();
            int i = 0;
            do {
                int k;
                switch(i % 7) {
                    case 0: k = 89; break;
                    case 1: k = 39; break;
                    case 2: k = 51; break;
                    case 3: k = 115; break;
                    case 4: k = 65; break;
                    case 5: k = 123; break;
                    default: k = 22; break;
                }
                chars[i] ^= 22 ^ k;
                i++;
            } while (i < chars.length);

            decoded[pos++] = new String(chars).intern();
            if ((off += size) >= len) {
                break;
            }
            size = data.charAt(off);
        }
        labels = decoded;
    }

    private CodecEntry findById(int id) {
        return entriesById.get(id);
    }

    private CodecEntry entryFor(Message2 message2) {
        try {
            CodecEntry entry = entriesByClass.get(message2.getClass());
            if (entry == null) {
                throw new IllegalArgumentException(String.format(labels[1], message2.getClass()));
            }
            return entry;
        } catch(IllegalArgumentException e) {
            throw (IllegalArgumentException) asException(e);
        }
    }

    private static Exception asException(Exception e) {
        return e;
    }
}
