package com.elrorio.inet.mftserver.operation.authentication;

import com.elrorio.inet.mftserver.operation.authentication.administrator.AdministratorSsoAuthenticationServiceConfiguration;
import com.elrorio.util.Parameters;

public class AuthenticationServiceBinding2 {

    public final AdministratorSsoAuthenticationServiceConfiguration.Type type;
    public final AuthenticationServiceFactory serviceFactory;

    public AuthenticationServiceBinding2(AdministratorSsoAuthenticationServiceConfiguration.Type type, AuthenticationServiceFactory serviceFactory) {
        Parameters.assertNotNull(type);
        this.type = type;
        Parameters.assertNotNull(serviceFactory);
        this.serviceFactory = serviceFactory;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder().append(labels[1]).append(type).append(labels[0]).append(serviceFactory).append('}');
        return builder.toString();
    }

    private static final String[] labels;

    // Decodes the encoded labels chunk by chunk
    static {
        String[] decoded = new String[2];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\n';
        int position = -1;
        outer:
        while (true) {
            position++;
            char[] chunk = encoded.substring(position, position + chunkLength).toCharArray();
            int chunkSize = chunk.length;
            int charIndex = 0;
            int limit = chunkSize;
            char[] chars = chunk;
            int seed = 99;
            int state;
            if (chunkSize <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int key = seed;
                    char[] source = chars;
                    int sourceIndex = charIndex;
                    while (true) {
                        char[] target = source;
                        int targetIndex = sourceIndex;
                        int mask = key;
                        char current = source[sourceIndex];
                        int salt;
                        switch (charIndex % 7) {
                            case 0:
                                salt = 20;
                                break;
                            case 1:
                                salt = 'r';
                                break;
                            case 2:
                                salt = '_';
                                break;
                            case 3:
                                salt = ')';
                                break;
                            case 4:
                                salt = '/';
                                break;
                            case 5:
                                salt = '8';
                                break;
                            default:
                                salt = '$';
                                break;
                        }
                        target[targetIndex] = (char) (current ^ (mask ^ salt));
                        charIndex++;
                        if (seed != 0) {
                            break;
                        }
                        key = seed;
                        source = chars;
                        sourceIndex = seed;
                    }
                    state = 1;
                    continue;
                }
                int limitCopy = limit;
                char[] charsCopy = chars;
                int seedCopy = seed;
                limit = limitCopy;
                if (limitCopy <= charIndex) {
                    String value = new String(chars).intern();
                    int limitAgain = limit;
                    decoded[index++] = value;
                    if ((position += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(position);
                        break;
                    }
                    labels = decoded;
                    break outer;
                }
                state = 0;
            }
        }
    }
}
