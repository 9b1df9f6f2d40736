package com.elrorio.inet.codec2;

import com.elrorio.inet.proxy.transport.protocol.wire.message.Message;
import com.elrorio.util.choice.ByteBufferOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class CodecRegistry {
    private final Map<Class, CodecEntry> byPrimaryType = new HashMap();
    private final Map<Class, CodecEntry> byMemberType = new HashMap();

    public CodecRegistry(CodecEntry... entries) {
        register(entries);
    }

    public CodecRegistry register(CodecEntry... entries) {
        for (CodecEntry entry : entries) {
            this.byPrimaryType.put(entry.type, entry);
            for (Class member : entry.types) {
                this.byMemberType.put(member, entry);
            }
        }
        return this;
    }

    public Message read(Class type, InputStream in) throws IOException {
        return lookupByType(type).codec.read(in);
    }

    public void write(Message message, OutputStream out) throws IOException {
        CodecEntry entry = lookupByInstance(message);
        ByteBufferOutputStream buffer = new ByteBufferOutputStream();
        entry.codec.write(message, buffer);
        out.write(buffer.buffer(), 0, buffer.size());
        out.flush();
    }

    private CodecEntry lookupByType(Class type) throws IOException {
        String mode = Mode.get();
        CodecEntry entry = this.byPrimaryType.get(type);
        if (mode != null) {
            return entry;
        }
        if (entry != null) {
            return entry;
        }
        throw new IOException(String.format(strings[1], type));
    }

    private CodecEntry lookupByInstance(Message message) {
        String mode = Mode.get();
        CodecEntry entry = this.byMemberType.get(message.getClass());
        if (mode != null) {
            return entry;
        }
        if (entry != null) {
            return entry;
        }
        throw new IllegalArgumentException(String.format(strings[0], message.getClass()));
    }

    private static final String[] strings;

    // Decodes the error message formats.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String content = "";
        int length = "".length();
        char delim = '\u0018';
        int pos = -1;
        while (true) {
            pos++;
            char[] cs = content.substring(pos, pos + delim).toCharArray();
            for (int offset = 0; offset < cs.length; offset++) {
                int key;
                switch (offset % 7) {
                    case 0:
                        key = 51;
                        break;
                    case 1:
                        key = 56;
                        break;
                    case 2:
                        key = 79;
                        break;
                    case 3:
                        key = 51;
                        break;
                    case 4:
                        key = 45;
                        break;
                    case 5:
                        key = 118;
                        break;
                    default:
                        key = 40;
                        break;
                }
                cs[offset] = (char) (cs[offset] ^ (25 ^ key));
            }
            decoded[count++] = new String(cs).intern();
            pos += delim;
            if (pos >= length) {
                break;
            }
            delim = content.charAt(pos);
        }
        strings = decoded;
    }
}
