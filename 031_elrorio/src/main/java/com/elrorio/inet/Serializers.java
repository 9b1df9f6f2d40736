package com.elrorio.inet;

import com.elrorio.ByteStream;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class Serializers {

    private final Map<Class, TypeBinding> byType = new HashMap<>();
    private final Map<Class, TypeBinding> byMessageClass = new HashMap<>();

    private static final String[] strings = {
            /* 0 */ decode(toChars("")),
            /* 1 */ decode(toChars("")),
    };

    public Serializers(TypeBinding... bindings) {
        register(bindings);
    }

    public Serializers register(TypeBinding... bindings) {
        for (TypeBinding serializer : bindings) {
            byType.put(serializer.type, serializer);
            for (Class clazz : serializer.argTypes) {
                byMessageClass.put(clazz, serializer);
            }
        }
        return this;
    }

    public Defaults read(Class requestedType, InputStream answer) throws IOException {
        TypeBinding serializer = serializerFor(requestedType);
        return serializer.codec.read(answer);
    }

    public void write(Defaults info, OutputStream dest) throws IOException {
        int n = TypeBinding.counter;
        TypeBinding serializer = serializerFor(info);
        ByteStream data = new ByteStream();
        serializer.codec.write(info, data);
        dest.write(data.buffer(), 0, data.size());
        dest.flush();
        if (Message.flag) TypeBinding.counter = ++n;
    }

    private TypeBinding serializerFor(Class requestedType) throws IOException {
        TypeBinding serializer = byType.get(requestedType);
        if (serializer == null) throw new IOException(String.format(strings[0], requestedType));
        return serializer;
    }

    private TypeBinding serializerFor(Defaults info) {
        Class tClass = info.getClass();
        TypeBinding serializer = byMessageClass.get(tClass);
        if (serializer == null) throw new IllegalArgumentException(String.format(strings[1], tClass));
        return serializer;
    }

    private static char[] toChars(String string) {
        char[] value = string.toCharArray();
        if (value.length < 2) value[0] ^= 40;
        return value;
    }

    private static String decode(char[] str) {
        int len = str.length;
        for (int i = 0; len > i; i++) str[i] ^= (char) switch (i % 5) {
            case 0 -> 125;
            case 1 -> 46;
            case 2 -> 105;
            case 3 -> 98;
            default -> 40;
        };
        return new String(str).intern();
    }
}
