package com.elrorio.inet.mft.subsystems.management.web.rest.themes;

import com.elrorio.inet.mft.subsystems.management.web.rest.RestOperationExceptionMapper;
import com.elrorio.inet.mft.subsystems.web.ui.api.ValidationExceptionMapper;
import com.elrorio.util.ApplicationMarker;

import org.glassfish.jersey.server.ResourceConfig;

@ApplicationMarker
public class CustomThemeApplication extends ResourceConfig {

    private static final String[] lookupStrings;
    // decodes the length-prefixed, xor-masked chunks of the encoded text into lookupStrings
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '9';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 94;
                        break;
                    case 1:
                        key = 126;
                        break;
                    case 2:
                        key = 101;
                        break;
                    case 3:
                        key = 102;
                        break;
                    case 4:
                        key = 33;
                        break;
                    case 5:
                        key = 73;
                        break;
                    default:
                        key = 49;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (4 ^ key));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }

            lookupStrings = decoded;
            break;
        }
    }

    public CustomThemeApplication() {
        packages(lookupStrings[0]);
        property(lookupStrings[1], true);

        register(ValidationExceptionMapper.class);
        register(RestOperationExceptionMapper.class);

        register(CustomThemeResource.class);
    }

}
