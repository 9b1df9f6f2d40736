package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;

public class LogServiceDescriptorDeserializer extends AttributeUniqueDeserializer<LogServiceDescriptor> {

    private static final String[] descriptorTypes;

    static {
        // Decodes the attribute values passed to register().
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0003';
        int index = -1;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 7) {
                    case 0:
                        key = 98;
                        break;
                    case 1:
                        key = 61;
                        break;
                    case 2:
                        key = 126;
                        break;
                    case 3:
                        key = 112;
                        break;
                    case 4:
                        key = 77;
                        break;
                    case 5:
                        key = 95;
                        break;
                    default:
                        key = 63;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (11 ^ key));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(index);
        }
        descriptorTypes = decoded;
    }

    public LogServiceDescriptorDeserializer() {
        super(LogServiceDescriptor.class);

        register(descriptorTypes[1], FileLogServiceDescriptor.class);
        register(descriptorTypes[0], DBLogServiceDescriptor.class);

    }

}
