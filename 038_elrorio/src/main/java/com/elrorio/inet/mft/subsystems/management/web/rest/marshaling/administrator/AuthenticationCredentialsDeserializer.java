package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.administrator;

import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.AttributeUniqueDeserializer;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.TokenCredentials;
import com.elrorio.util.Parameters;

public class AuthenticationCredentialsDeserializer extends AttributeUniqueDeserializer<AuthenticationCredentials> {

    private static final long serialVersionUID = 8822067076349385519L;

    private static final String[] typeNames;

    // Decodes the encoded type names chunk by chunk.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0005';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 19;
                        break;
                    case 1:
                        key = 22;
                        break;
                    case 2:
                        key = 18;
                        break;
                    case 3:
                        key = 117;
                        break;
                    case 4:
                        key = 112;
                        break;
                    case 5:
                        key = 65;
                        break;
                    default:
                        key = 84;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (90 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            break;
        }
        typeNames = decoded;
    }

    public AuthenticationCredentialsDeserializer() {
        super(AuthenticationCredentials.class);
        register(typeNames[0], TokenCredentials.class);
        register(typeNames[1], PasswordCredentials.class);
        if (Parameters.getState() == 0) {
            PermissionMixIn.AsEnumValueTypeDeserializer.setCachedStrings(new String[2]);
        }
    }
}
