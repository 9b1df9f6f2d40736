package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.administrator;

import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.AttributeUniqueDeserializer;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.TokenCredentials;
import com.elrorio.util.Parameters;

public class AuthenticationCredentialsDeserializer extends AttributeUniqueDeserializer<AuthenticationCredentials> {

    private static final long serialVersionUID = 8822067076349385519L;
    private static final String[] typeNames;

    public AuthenticationCredentialsDeserializer() {
        super(AuthenticationCredentials.class);
        Parameters[] parameters = PermissionMixIn.AsEnumValueTypeDeserializer.getParametersCache();
        register(typeNames[0], TokenCredentials.class);
        register(typeNames[1], PasswordCredentials.class);
        if (Parameters.getFlags() == null) {
            PermissionMixIn.AsEnumValueTypeDeserializer.setParametersCache(new Parameters[1]);
        }
    }

    static {
        // Decodes the encoded type names used for registration
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = 5;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 109;
                        break;
                    case 1:
                        key = 98;
                        break;
                    case 2:
                        key = 84;
                        break;
                    case 3:
                        key = 126;
                        break;
                    case 4:
                        key = 102;
                        break;
                    case 5:
                        key = 90;
                        break;
                    default:
                        key = 50;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (83 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        typeNames = decoded;
    }
}
