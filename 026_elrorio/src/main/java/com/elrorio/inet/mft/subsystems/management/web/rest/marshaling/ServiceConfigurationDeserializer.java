package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.elrorio.inet.mft.DirectoryMonitorServiceConfiguration;
import com.elrorio.inet.filetransfer.TriggerServiceConfiguration;
import com.elrorio.inet.mft.management.descriptors.Configuration;

public class ServiceConfigurationDeserializer extends AttributeUniqueDeserializer<Configuration> {

    private static final String[] lookupStrings;

    // Decodes the encoded lookup strings chunk by chunk.
    static {
        String[] lookupStrings2 = new String[2];
        int count = 0;
        String lookupString = "";
        int length = "".length();
        char ch = '\u000f';
        int n = -1;
        while (true) {
            n++;
            char[] chars = lookupString.substring(n, n + ch).toCharArray();
            int charIndex = 0;
            do {
                int key;
                switch (charIndex % 7) {
                    case 0:
                        key = 119;
                        break;
                    case 1:
                        key = 95;
                        break;
                    case 2:
                        key = 26;
                        break;
                    case 3:
                        key = 64;
                        break;
                    case 4:
                        key = 44;
                        break;
                    case 5:
                        key = 50;
                        break;
                    default:
                        key = 20;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (123 ^ key));
                charIndex++;
            } while (charIndex < chars.length);
            lookupStrings2[count++] = new String(chars).intern();
            if ((n += ch) < length) {
                ch = lookupString.charAt(n);
                continue;
            }
            break;
        }
        lookupStrings = lookupStrings2;
    }

    public ServiceConfigurationDeserializer() {
        super(Configuration.class);
        register(lookupStrings[0], TriggerServiceConfiguration.class);
        register(lookupStrings[1], DirectoryMonitorServiceConfiguration.class);
    }
}
