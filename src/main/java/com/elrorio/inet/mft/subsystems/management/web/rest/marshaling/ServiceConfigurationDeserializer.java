package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.elrorio.inet.mft.DirectoryMonitorServiceConfiguration;
import com.elrorio.inet.mft.TriggerServiceConfiguration;
import com.elrorio.inet.mft.management.descriptors.Configuration;

public class ServiceConfigurationDeserializer extends AttributeUniqueDeserializer<Configuration> {
    private static final String[] TYPE_NAMES;

    static {
        // decodes length-prefixed segments, each character xored with a key and a 7-step mask
        String[] names = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\u000f';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 75;
                        break;
                    case 1:
                        mask = 104;
                        break;
                    case 2:
                        mask = 52;
                        break;
                    case 3:
                        mask = 121;
                        break;
                    case 4:
                        mask = 44;
                        break;
                    case 5:
                        mask = 63;
                        break;
                    default:
                        mask = 74;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (114 ^ mask));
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

    public ServiceConfigurationDeserializer() {
        super(Configuration.class);
        register(TYPE_NAMES[0], TriggerServiceConfiguration.class);
        register(TYPE_NAMES[1], DirectoryMonitorServiceConfiguration.class);
    }


}
