package com.elrorio.inet;

import com.elrorio.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class MessageRegistryCodec extends ResponseReader2 {
    private static final int VERSION = 0;
    private final Map<Integer, TypeBinding2> messagesById;
    private final Map<Class, TypeBinding2> messagesByClass;
    private static final String[] strings;

    static {
        String[] encodedValues = new String[2];
        encodedValues[0] = xorDecode(toXorChars(""));
        encodedValues[1] = xorDecode(toXorChars(""));
        strings = encodedValues;
    }

    public MessageRegistryCodec(TypeBinding2... mappings) {
        this.messagesById = new HashMap<>();
        this.messagesByClass = new HashMap<>();
        register(mappings);
    }

    public MessageRegistryCodec register(TypeBinding2... mappings) {
        for (TypeBinding2 mapping : mappings) {
            this.messagesById.put(mapping.code, mapping);
            this.messagesByClass.put(mapping.type, mapping);
        }
        return this;
    }

    @Override
    public InetConstants read(InputStream in) throws IOException {
        checkCode(ByteCodec.readByte(in) & 255);
        int messageCode = ByteCodec.readByte(in) & 255;
        int version = ByteCodec.readByte(in) & 255;
        return findById(messageCode).handlers.read(in);
    }

    @Override
    public void write(InetConstants message, OutputStream out) throws IOException {
        InetEndpoint messageEndpoint = (InetEndpoint) message;
        ByteCodec.writeByte((byte) 5, out);
        TypeBinding2 binding = findByMessage(messageEndpoint);
        ByteCodec.writeByte((byte) binding.code, out);
        ByteCodec.writeByte((byte) VERSION, out);
        binding.handlers.write(messageEndpoint, out);
    }

    private TypeBinding2 findById(int code) throws IOException {
        TypeBinding2 binding = this.messagesById.get(code);
        if (binding != null) {
            return binding;
        }
        throw new IOException(strings[1] + code);
    }

    private TypeBinding2 findByMessage(InetEndpoint message) {
        TypeBinding2 binding = this.messagesByClass.get(message.getClass());
        if (binding != null) {
            return binding;
        }
        throw new IllegalArgumentException(strings[0] + message.getClass());
    }

    private static char[] toXorChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 116);
        }
        return charArray;
    }

    private static String xorDecode(char[] cArr) {
        int len = cArr.length;
        char[] buf = cArr;
        int i = 0;
        while (len > i) {
            char c = buf[i];
            int xorByte;
            switch (i % 5) {
                case 0:
                    xorByte = 85;
                    break;
                case 1:
                    xorByte = 62;
                    break;
                case 2:
                    xorByte = 107;
                    break;
                case 3:
                    xorByte = 92;
                    break;
                default:
                    xorByte = 116;
                    break;
            }
            buf[i] = (char) (c ^ xorByte);
            i++;
            len = len;
        }
        return new String(buf).intern();
    }
}
