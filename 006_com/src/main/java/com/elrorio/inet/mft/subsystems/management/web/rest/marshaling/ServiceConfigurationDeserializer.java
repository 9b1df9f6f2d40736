package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.elrorio.inet.mft.DirectoryMonitorServiceConfiguration;
import com.elrorio.inet.mft.TriggerServiceConfiguration;
import com.elrorio.inet.mft.management.descriptors.Configuration;

public class ServiceConfigurationDeserializer extends AttributeUniqueDeserializer<Configuration> {

    private static final String[] NAMES;

    // Decodes the packed names: segments prefixed by their length, each char xor-ed with a rotating key
    static {
        String[] names = new String[2];
        int count = 0;
        String source = "";
        int[] keys = {10, 48, 33, 90, 37, 53, 26};
        int length = '\u000f';
        int start = 0;
        while (true) {
            char[] chars = source.substring(start, start + length).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] ^ (8 ^ keys[index % 7]));
            }
            names[count++] = new String(chars).intern();
            start += length;
            if (start < source.length()) {
                length = source.charAt(start);
                start++;
            } else {
                break;
            }
        }
        NAMES = names;
    }

    public ServiceConfigurationDeserializer() {
        super(Configuration.class);
        register(NAMES[0], TriggerServiceConfiguration.class);
        register(NAMES[1], DirectoryMonitorServiceConfiguration.class);
    }

}
