package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.logs;

import com.elrorio.inet.mft.management.descriptors.DBLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.FileLogServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.LogServiceDescriptor;
import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.AttributeUniqueDeserializer;
import com.elrorio.util.Parameters;

public class LogServiceDescriptorDeserializer extends AttributeUniqueDeserializer<LogServiceDescriptor>{
    private static final String[] descriptorTypeNames;

    public LogServiceDescriptorDeserializer() {
        super(LogServiceDescriptor.class);
        boolean initialized = ManagementExtendedLogConfigurationMixIn.SplunkHttpDataMixIn.isInitialized();
        register(descriptorTypeNames[0], FileLogServiceDescriptor.class);
        register(descriptorTypeNames[1], DBLogServiceDescriptor.class);
        if (initialized) Parameters.setFlags(new String[3]);
    }

    static {
        // Decodes the encoded descriptor type names used for registration
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = 9;
        int offset = -1;
        while (true) {
            offset++;
            char[] codeChunk = packed.substring(offset, offset + chunkLength).toCharArray();
            int codeIndex = 0;
            do {
                int key;
                switch (codeIndex % 7) {
                    case 0:
                        key = 52;
                        break;
                    case 1:
                        key = 89;
                        break;
                    case 2:
                        key = 122;
                        break;
                    case 3:
                        key = 90;
                        break;
                    case 4:
                        key = 109;
                        break;
                    case 5:
                        key = 122;
                        break;
                    default:
                        key = 18;
                        break;
                }
                codeChunk[codeIndex] = (char) (codeChunk[codeIndex] ^ (69 ^ key));
                codeIndex++;
            } while (codeIndex < codeChunk.length);
            decoded[count++] = new String(codeChunk).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }

        descriptorTypeNames = decoded;
    }
}
