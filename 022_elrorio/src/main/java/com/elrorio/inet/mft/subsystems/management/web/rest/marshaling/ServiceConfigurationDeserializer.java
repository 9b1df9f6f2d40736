package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.elrorio.inet.mft.DirectoryMonitorServiceConfiguration;
import com.elrorio.inet.filetransfer.TriggerServiceConfiguration;
import com.elrorio.inet.mft.management.descriptors.Configuration;

public class ServiceConfigurationDeserializer extends AttributeUniqueDeserializer<Configuration> {

    private static final String[] configurationTypes;

    static {
        // Decodes the attribute values passed to register().
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u000e';
        int index = -1;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 7) {
                    case 0:
                        key = 64;
                        break;
                    case 1:
                        key = 54;
                        break;
                    case 2:
                        key = 98;
                        break;
                    case 3:
                        key = 13;
                        break;
                    case 4:
                        key = 98;
                        break;
                    case 5:
                        key = 13;
                        break;
                    default:
                        key = 83;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (117 ^ key));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(index);
        }
        configurationTypes = decoded;
    }

    public ServiceConfigurationDeserializer() {
        super(Configuration.class);

        register(configurationTypes[1], TriggerServiceConfiguration.class);
        register(configurationTypes[0], DirectoryMonitorServiceConfiguration.class);

    }

}
