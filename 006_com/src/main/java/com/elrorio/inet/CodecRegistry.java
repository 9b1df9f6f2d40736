package com.elrorio.inet;

import com.elrorio.util.io.ByteArrayOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class CodecRegistry {

    private final Map<Class, CodecMapping> codecsByPrimaryClass = new HashMap<>();
    private final Map<Class, CodecMapping> codecsByAnyClass = new HashMap<>();

    private static final String[] MESSAGES;

    static {
        // decode the message formats kept in encoded form
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0018';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 75; break;
                    case 1: mask = 74; break;
                    case 2: mask = 123; break;
                    case 3: mask = 119; break;
                    case 4: mask = 98; break;
                    case 5: mask = 5; break;
                    default: mask = 61; break;
                }
                chars[index] = (char) (chars[index] ^ (51 ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        MESSAGES = strings;
    }

    public CodecRegistry(CodecMapping... mappings) {
        register(mappings);
    }

    public CodecRegistry register(CodecMapping... mappings) {
        for (CodecMapping mapping : mappings) {
            codecsByPrimaryClass.put(mapping.primaryClass, mapping);
            for (Class clazz : mapping.messageClasses) {
                codecsByAnyClass.put(clazz, mapping);
            }
        }
        return this;
    }

    public Message2 readMessage(Class typeClass, InputStream is) throws IOException {
        CodecMapping mapping = findByClass(typeClass);
        return mapping.codec.read(is);
    }

    public void writeMessage(Message2 message, OutputStream os) throws IOException {
        CodecMapping mapping = findByMessage(message);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mapping.codec.write(message, baos);
        os.write(baos.buffer(), 0, baos.position());
        os.flush();
    }

    private CodecMapping findByClass(Class typeClass) throws IOException {
        CodecMapping mapping = codecsByPrimaryClass.get(typeClass);
        if (mapping == null) {
            throw new IOException(String.format(MESSAGES[1], typeClass));
        }
        return mapping;
    }

    private CodecMapping findByMessage(Message2 message) {
        CodecMapping mapping = codecsByAnyClass.get(message.getClass());
        if (mapping == null) {
            throw new IllegalArgumentException(String.format(MESSAGES[0], message.getClass()));
        }
        return mapping;
    }
}
