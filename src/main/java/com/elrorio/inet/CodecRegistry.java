package com.elrorio.inet;

import com.elrorio.GrowableByteArrayOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class CodecRegistry {

    private final Map<Class, TypeDescriptor> byKey;
    private final Map<Class, TypeDescriptor> byClass;
    private static final String[] labels;

    // Decodes the error message table.
    static {
        String[] decoded = new String[2];
        int index = 0;
        String packed = "";
        int length = "".length();
        char partLength = '\u0018';
        int position = -1;
        while (true) {
            position++;
            String part = decodeLabel(79, xorChars(packed.substring(position, position + partLength)));
            decoded[index++] = part;
            if ((position += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(position);
        }
        labels = decoded;
    }

    public CodecRegistry(TypeDescriptor... descriptors) {
        byKey = new HashMap<Class, TypeDescriptor>();
        byClass = new HashMap<Class, TypeDescriptor>();
        register(descriptors);
    }

    public CodecRegistry register(TypeDescriptor... descriptors) {
        for (TypeDescriptor descriptor : descriptors) {
            byKey.put(descriptor.type, descriptor);
            for (Class type : descriptor.implementations) {
                byClass.put(type, descriptor);
            }
        }
        return this;
    }

    public CapabilityFlags read(Class type, InputStream inputStream) throws IOException {
        TypeDescriptor descriptor = lookupByType(type);
        return descriptor.factory.read(inputStream);
    }

    public void write(CapabilityFlags protocolMessage, OutputStream outputStream) throws IOException {
        TypeDescriptor descriptor = lookupByInstance(protocolMessage);
        GrowableByteArrayOutputStream bao = new GrowableByteArrayOutputStream();
        descriptor.factory.write(protocolMessage, bao);
        outputStream.write(bao.getBuffer(), 0, bao.getCount());
        outputStream.flush();
    }

    private TypeDescriptor lookupByType(Class type) throws IOException {
        TypeDescriptor descriptor = byKey.get(type);
        if (descriptor == null) {
            throw new IOException(String.format(labels[1], type));
        }
        return descriptor;
    }

    private TypeDescriptor lookupByInstance(CapabilityFlags value) {
        TypeDescriptor typeDescriptor = byClass.get(value.getClass());
        if (typeDescriptor == null) {
            throw new IllegalArgumentException(String.format(labels[0], value.getClass()));
        }
        return typeDescriptor;
    }

    private static char[] xorChars(String original) {
        char[] chars = original.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x3a);
        }
        return chars;
    }

    private static String decodeLabel(int key, char[] chars) {
        for (int offset = 0; offset < chars.length; offset++) {
            int mask;
            switch (offset % 7) {
                case 0:
                    mask = 43;
                    break;
                case 1:
                    mask = 71;
                    break;
                case 2:
                    mask = 87;
                    break;
                case 3:
                    mask = 80;
                    break;
                case 4:
                    mask = 73;
                    break;
                case 5:
                    mask = 84;
                    break;
                default:
                    mask = 58;
                    break;
            }
            chars[offset] = (char) (chars[offset] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
