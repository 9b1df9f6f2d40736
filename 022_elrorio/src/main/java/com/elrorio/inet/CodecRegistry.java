package com.elrorio.inet;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.ByteCodec;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.LimitedInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class CodecRegistry implements DataCodec<Message2> {

    private final Map<Integer, CodecEntry> codecsById = new HashMap<>();
    private final Map<Class, CodecEntry> codecsByType = new HashMap<>();


    public CodecRegistry(CodecEntry... entries) {
        register(entries);
    }

    public CodecRegistry register(CodecEntry... entries) {
        for (CodecEntry entry : entries) {
            codecsById.put(entry.code, entry);
            codecsByType.put(entry.type, entry);
        }

        return this;
    }


    @Override
    public Message2 read(InputStream input) throws IOException {
        int length = LengthPrefix.readLength(input);
        //noinspection resource
        input = new LimitedInputStream(input, length, false);

        int code = ByteCodec.readByte(input) & 0xff;

        CodecEntry entry = findByCode(code);
        if (entry == null) {
            byte[] data = StreamUtils.toByteArray(input);
            return new RawMessage(data);
        }

        return entry.codec.read(input);
    }

    @Override
    public void write(Message2 message, OutputStream output) throws IOException {
        CodecEntry entry = findByType(message);

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        ByteCodec.writeByte((byte) entry.code, buffer);
        entry.codec.write(message, buffer);

        LengthPrefix.writeLength(buffer.length(), output);
        buffer.copyTo(output);
        output.flush();
    }

    private CodecEntry findByCode(int code) {
        return codecsById.get(code);
    }

    private CodecEntry findByType(Message2 message) {
        CodecEntry entry = codecsByType.get(message.getClass());
        if (entry == null) {
            throw new IllegalArgumentException(String.format(typeErrorFormat, message.getClass()));
        }

        return entry;
    }


    private static final String typeErrorFormat;

    static {
        // the format is stored obfuscated and decoded once
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 116;
                    break;
                case 2:
                    mask = 27;
                    break;
                case 3:
                    mask = 124;
                    break;
                case 4:
                    mask = 95;
                    break;
                case 5:
                    mask = 13;
                    break;
                default:
                    mask = 124;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (61 ^ mask));
            index++;
        } while (index < chars.length);
        typeErrorFormat = new String(chars).intern();
    }
}
