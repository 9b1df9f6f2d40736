package com.elrorio.inet;

import com.elrorio.ByteBuffer2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class SerializerRegistry2 {
    private final Map<Class, ClassBinding> serializersByType = new HashMap<>();
    private final Map<Class, ClassBinding> serializersByMessage = new HashMap<>();
    private static final String[] strings = new String[]{SerializerRegistry2.decodeString(SerializerRegistry2.decodeChars("")), SerializerRegistry2.decodeString(SerializerRegistry2.decodeChars(""))};

    public SerializerRegistry2(ClassBinding... bindings) {
        this.register(bindings);
    }

    public SerializerRegistry2 register(ClassBinding ... bindings) {
        for (ClassBinding binding : bindings) {
            this.serializersByType.put(binding.type, binding);
            for (Class c : binding.interfaces) {
                this.serializersByMessage.put(c, binding);
            }
        }
        return this;
    }

    public BaseAddress read(Class cls, InputStream istream) throws IOException {
        ClassBinding binding = this.serializerForClass(cls);
        return binding.handler.read(istream);
    }

    public void write(BaseAddress rawMessage, OutputStream ostream) throws IOException {
        ClassBinding binding = this.serializerForMessage(rawMessage);
        ByteBuffer2 buf = new ByteBuffer2();
        binding.handler.write(rawMessage, buf);
        ostream.write(buf.array(), 0, buf.size());
        ostream.flush();
    }

    private ClassBinding serializerForClass(Class cls) throws IOException {
        ClassBinding binding = this.serializersByType.get(cls);
        if (binding == null) {
            throw new IOException(String.format(strings[0], cls));
        }
        return binding;
    }

    private ClassBinding serializerForMessage(BaseAddress rawMessage) {
        Class cls = rawMessage.getClass();
        ClassBinding binding = this.serializersByMessage.get(cls);
        if (binding == null) {
            throw new IllegalArgumentException(String.format(strings[1], rawMessage.getClass()));
        }
        return binding;
    }

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x7E);
        }
        return chars;
    }

    // XOR-decodes an entry of the string table with a five-byte rolling key.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char)(chars[i] ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 126 : 59) : 60) : 7) : 113));
        }
        return new String(chars).intern();
    }
}
