package com.elrorio.inet.codec2;

import com.elrorio.inet.message.BinaryMessage;
import com.elrorio.inet.message.Message2;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class CodecRegistry implements DataCodec<Message2> {

    private static final CodecEntry defaultEntry;

    private final Map<Integer, CodecEntry> entriesById = new HashMap<Integer, CodecEntry>();
    private final Map<Class, CodecEntry> entriesByType = new HashMap<Class, CodecEntry>();

    private static final String missingTypePrefix;

    // Decodes the error message prefix, then creates the fallback entry.
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int key = 82;
        int checkLength;
        if (length <= 1) {
            checkLength = 0;
        } else {
            checkLength = 1;
        }
        while (true) {
            if (checkLength == 0) {
                int position = index;
                while (true) {
                    char original = chars[position];
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 91;
                            break;
                        case 1:
                            mask = 48;
                            break;
                        case 2:
                            mask = 114;
                            break;
                        case 3:
                            mask = 98;
                            break;
                        case 4:
                            mask = 120;
                            break;
                        case 5:
                            mask = 117;
                            break;
                        default:
                            mask = 17;
                            break;
                    }
                    chars[position] = (char) (original ^ (key ^ mask));
                    index++;
                    if (key != 0) {
                        break;
                    }
                    position = key;
                }
                checkLength = 1;
                continue;
            }
            if (length <= index) {
                missingTypePrefix = new String(chars).intern();
                defaultEntry = new CodecEntry(-1, BinaryMessage.class, new NullCodec());
                break;
            }
            checkLength = 0;
        }
    }

    public CodecRegistry(CodecEntry... entries) {
        register(entries);
    }

    public CodecRegistry register(CodecEntry... entries) {
        for (CodecEntry entry : entries) {
            entriesById.put(entry.id, entry);
            entriesByType.put(entry.type, entry);
        }
        return this;
    }

    @Override
    public Message2 read(InputStream input) throws IOException {
        return findById(ByteCodec.readValue(input) & 0xff).codec.read(input);
    }

    @Override
    public void write(Message2 message, OutputStream output) throws IOException {
        CodecEntry entry = findByType(message.getClass());
        ByteCodec.writeValue((byte) entry.id, output);
        entry.codec.write(message, output);
    }

    private CodecEntry findById(int id) throws IOException {
        CodecEntry entry = entriesById.get(id);
        if (entry != null)
            return entry;
        return defaultEntry;
    }

    private CodecEntry findByType(Class type) throws IOException {
        CodecEntry entry = entriesByType.get(type);
        if (entry == null)
            throw new IOException(missingTypePrefix + type);
        return entry;
    }

    private static IOException wrapException(IOException cause) {
        return cause;
    }
}
