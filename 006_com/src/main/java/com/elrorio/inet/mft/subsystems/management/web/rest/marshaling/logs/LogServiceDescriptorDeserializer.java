package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.logs;

import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.AttributeUniqueDeserializer;
import com.elrorio.util.Parameters;

public class LogServiceDescriptorDeserializer extends AttributeUniqueDeserializer<LogServiceDescriptor> {

    public LogServiceDescriptorDeserializer() {
        super(LogServiceDescriptor.class);
        String configValue = ManagementExtendedLogConfigurationMixIn.SplunkHttpDataMixIn.getConfigValue();
        register(typeNames[1], FileLogServiceDescriptor.class);
        register(typeNames[0], DBLogServiceDescriptor.class);
        if (configValue == null) {
            Parameters.update(new int[4]);
        }
    }

    private static final String[] typeNames;

    // Decodes the encoded string constants.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char segmentLength = '\u0003';
        int position = -1;

        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 63;
                        break;
                    case 1:
                        mask = 119;
                        break;
                    case 2:
                        mask = 96;
                        break;
                    case 3:
                        mask = 72;
                        break;
                    case 4:
                        mask = 122;
                        break;
                    case 5:
                        mask = 99;
                        break;
                    default:
                        mask = 66;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (126 ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();

            if ((position += segmentLength) >= encodedLength) {
                break;
            }
            segmentLength = encoded.charAt(position);
        }

        typeNames = decoded;
    }

}
