package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.elrorio.inet.mft.DirectoryMonitorServiceConfiguration;
import com.elrorio.inet.mft.TriggerServiceConfiguration;
import com.elrorio.inet.mft.management.descriptors.Configuration;

public class ServiceConfigurationDeserializer
        extends AttributeUniqueDeserializer<Configuration> {

    private static final String[] names;

    static {
        // unpacks the string table: length-prefixed segments, each char masked by its position
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 14;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 14;
                        break;
                    case 1:
                        mask = 101;
                        break;
                    case 2:
                        mask = 94;
                        break;
                    case 3:
                        mask = 83;
                        break;
                    case 4:
                        mask = 18;
                        break;
                    case 5:
                        mask = 54;
                        break;
                    default:
                        mask = 55;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (67 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += segmentLength) < packedLength) {
                segmentLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        names = decoded;
    }

    public ServiceConfigurationDeserializer() {
        super(Configuration.class);
        register(names[1], TriggerServiceConfiguration.class);
        register(names[0], DirectoryMonitorServiceConfiguration.class);

    }
}
