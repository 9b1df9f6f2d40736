package com.elrorio.inet;

import com.elrorio.ByteBuffer2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class SerializerRegistry {

    private static final String[] strings = new String[]
            {
                    toString(toChars("")),
                    toString(toChars(""))
            };

    private final Map<Class, MessageDescriptor> codecsByClass = new HashMap<Class, MessageDescriptor>();
    private final Map<Class, MessageDescriptor> codecsByType = new HashMap<Class, MessageDescriptor>();

    public SerializerRegistry(MessageDescriptor... messagecCodecs) {
        register(messagecCodecs);
    }

    public SerializerRegistry register(MessageDescriptor... messagecCodecs) {
        for (MessageDescriptor descriptor : messagecCodecs) {
            codecsByClass.put(descriptor.type, descriptor);
            for (Class type : descriptor.argumentTypes) {
                codecsByType.put(type, descriptor);
            }
        }
        return this;
    }

    public Flags read(Class type, InputStream in) throws IOException {
        return getCodecByClass(type).provider.read(in);
    }

    public void write(Flags item, OutputStream out) throws IOException {
        MessageDescriptor descriptor = getCodecFor(item);
        ByteBuffer2 temp = new ByteBuffer2();
        descriptor.provider.write(item, temp);
        out.write(temp.getBuffer(), 0, temp.getLength());
        out.flush();
    }

    private MessageDescriptor getCodecByClass(Class type) throws IOException {
        MessageDescriptor descriptor = codecsByClass.get(type);
        if (descriptor == null) {
            throw new IOException(String.format(strings[1], type));
        }
        return descriptor;
    }

    private MessageDescriptor getCodecFor(Flags item) {
        MessageDescriptor descriptor = codecsByType.get(item.getClass());
        if (descriptor == null) {
            throw new IllegalArgumentException(String.format(strings[0], item.getClass()));
        }
        return descriptor;
    }


    private static char[] toChars(final String in) {
        char[] chars = in.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 1);
        }
        return chars;
    }

    private static String toString(final char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++)
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 127 :
                    i % 5 == 1 ? 22 :
                            i % 5 == 2 ? 6 :
                                    i % 5 == 3 ? 100 :
                                            1));
        return new String(chars).intern();
    }
}
