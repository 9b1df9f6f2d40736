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
        int state = PermissionMixIn.AsEnumValueTypeDeserializer.initCheck();

        register(typeNames[0], TokenCredentials.class);
        register(typeNames[1], PasswordCredentials.class);
        if (Parameters.getState() != null) {
            state++;
            PermissionMixIn.AsEnumValueTypeDeserializer.setInitState(state);
        }
    }

    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0005';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            // each character is xored with a key that cycles through seven values
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 2;
                        break;
                    case 1:
                        key = 97;
                        break;
                    case 2:
                        key = 116;
                        break;
                    case 3:
                        key = 15;
                        break;
                    case 4:
                        key = 94;
                        break;
                    case 5:
                        key = 96;
                        break;
                    default:
                        key = 11;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (55 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            typeNames = decoded;
            break;
        }
    }
}
