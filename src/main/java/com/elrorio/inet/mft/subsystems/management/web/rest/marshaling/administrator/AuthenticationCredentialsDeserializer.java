package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.administrator;

import com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.AttributeUniqueDeserializer;
import com.elrorio.inet.mftserver.operation.authentication.credentials.AuthenticationCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.PasswordCredentials;
import com.elrorio.inet.mftserver.operation.authentication.credentials.TokenCredentials;

public class AuthenticationCredentialsDeserializer extends AttributeUniqueDeserializer<AuthenticationCredentials> {

    private static final long serialVersionUID = 8822067076349385519L;
    private static final String[] credentialTypeNames;

    // Decodes the encoded type names chunk by chunk with a rotating XOR key
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\b';
        int offset = -1;
        outer:
        while (true) {
            offset++;
            char[] chunk = encoded.substring(offset, offset + chunkLength).toCharArray();
            int chunkSize = chunk.length;
            int position = 0;
            int limit = chunkSize;
            char[] buffer = chunk;
            int seed = 90;
            int state;
            if (chunkSize <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int currentSeed = seed;
                    char[] target = buffer;
                    int targetIndex = position;
                    while (true) {
                        char[] out = target;
                        int outIndex = targetIndex;
                        int mask = currentSeed;
                        char ch = target[targetIndex];
                        int key;
                        switch (position % 7) {
                            case 0:
                                key = 65;
                                break;
                            case 1:
                                key = 90;
                                break;
                            case 2:
                                key = 43;
                                break;
                            case 3:
                                key = 55;
                                break;
                            case 4:
                                key = 18;
                                break;
                            case 5:
                                key = 60;
                                break;
                            default:
                                key = 70;
                                break;
                        }
                        out[outIndex] = (char) (ch ^ (mask ^ key));
                        position++;
                        if (seed != 0) {
                            break;
                        }
                        currentSeed = seed;
                        target = buffer;
                        targetIndex = seed;
                    }
                    state = 1;
                    continue;
                }
                if (limit <= position) {
                    String value = new String(buffer).intern();
                    decoded[count++] = value;
                    if ((offset += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(offset);
                        break;
                    }
                    credentialTypeNames = decoded;
                    break outer;
                }
                state = 0;
            }
        }
    }

    public AuthenticationCredentialsDeserializer() {
        super(AuthenticationCredentials.class);
        register(credentialTypeNames[1], TokenCredentials.class);
        register(credentialTypeNames[0], PasswordCredentials.class);

    }
}
