package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;

public class LogServiceDescriptorDeserializer extends AttributeUniqueDeserializer<LogServiceDescriptor> {

    private static final String[] TYPE_NAMES;

    static {
        // decodes length-prefixed segments, each character xored with a key and a 7-step mask
        String[] names = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\t';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 7;
                        break;
                    case 1:
                        mask = 118;
                        break;
                    case 2:
                        mask = 108;
                        break;
                    case 3:
                        mask = 123;
                        break;
                    case 4:
                        mask = 4;
                        break;
                    case 5:
                        mask = 53;
                        break;
                    default:
                        mask = 117;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (118 ^ mask));
                index++;
            } while (index < chars.length);
            names[count++] = new String(chars).intern();
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            break;
        }
        TYPE_NAMES = names;
    }

    public LogServiceDescriptorDeserializer() {
        super(LogServiceDescriptor.class);
        register(TYPE_NAMES[0], FileLogServiceDescriptor.class);
        register(TYPE_NAMES[1], DBLogServiceDescriptor.class);
    }

}
