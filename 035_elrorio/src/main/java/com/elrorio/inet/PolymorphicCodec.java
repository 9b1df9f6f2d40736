package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class PolymorphicCodec implements DataCodec<Message3> {

    private final Map<String, CodecDescriptor> codecsByName = new HashMap<>();
    private final Map<Class, CodecDescriptor> codecsByClass = new HashMap<>();
    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char partLength = '\u0015';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            // each character is XORed with the key and a rotating seven-entry table
            do {
                int mix;
                switch (index % 7) {
                    case 0:
                        mix = 16;
                        break;
                    case 1:
                        mix = 123;
                        break;
                    case 2:
                        mix = 48;
                        break;
                    case 3:
                        mix = 2;
                        break;
                    case 4:
                        mix = 127;
                        break;
                    case 5:
                        mix = 56;
                        break;
                    default:
                        mix = 122;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (83 ^ mix));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            break;
        }
        strings = decoded;
    }

    public PolymorphicCodec(CodecDescriptor... codecDescriptors) {
        registerCodecs(codecDescriptors);
    }

    public PolymorphicCodec registerCodecs(CodecDescriptor... codecDescriptors) {
        for (CodecDescriptor descriptor : codecDescriptors) {
            codecsByName.put(descriptor.name, descriptor);
            codecsByClass.put(descriptor.type, descriptor);
        }
        return this;
    }

    @Override
    public Message3 read(InputStream in) throws IOException {
        int header = IntStreams.readInt(in);
        String key = StreamText.readAscii(in);
        try {
            return findByName(key).codec.readEntry(in, header);
        } catch (IllegalArgumentException e) {
            byte[] bytes = com.elrorio.util.IoUtils.readRemaining(in);
            return new RawMessage(header, key, bytes);
        }
    }

    @Override
    public void write(Message3 message, OutputStream out) throws IOException {
        Entry entry = (Entry) message;
        CodecDescriptor descriptor = findByInstance(entry);
        IntStreams.writeInt(entry.id, out);
        StreamText.writeAscii(descriptor.name, out);
        descriptor.codec.writeEntry(entry, out);
    }

    private CodecDescriptor findByName(String name) {
        CodecDescriptor descriptor = codecsByName.get(name);
        if (descriptor == null)
            throw new IllegalArgumentException(strings[1] + name);
        return descriptor;
    }

    private CodecDescriptor findByInstance(Entry entry) {
        CodecDescriptor descriptor = codecsByClass.get(entry.getClass());
        if (descriptor == null)
            throw new IllegalArgumentException(strings[0] + entry.getClass());
        return descriptor;
    }

}
