package com.elrorio.inet.mftserver.operation.authentication.administrator;

import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.Parameters;

/**
 * Custom Authentication Service Configuration
 */
@ComponentAnnotation
public class CustomAuthenticationServiceConfiguration extends AdministratorAuthenticationServiceConfiguration {

    private String serviceClassName;

    public CustomAuthenticationServiceConfiguration(String serviceClassName, String roleName, UsernameConversionType usernameConversionType) {
        super(roleName, usernameConversionType);
        Parameters.assertNotNull(serviceClassName);
        this.serviceClassName = serviceClassName;
    }

    public CustomAuthenticationServiceConfiguration(CustomAuthenticationServiceConfiguration configuration) {
        this(configuration.serviceClassName, configuration.roleName, configuration.usernameConversionType);
    }

    public CustomAuthenticationServiceConfiguration() {
        usernameConversionType = UsernameConversionType.NONE;
    }

    public String getServiceClassName() {
        return serviceClassName;
    }

    public void setServiceClassName(String serviceClassName) {
        Parameters.assertNotNull(serviceClassName);
        this.serviceClassName = serviceClassName;
    }

    @Override
    public CustomAuthenticationServiceConfiguration copy() {
        return new CustomAuthenticationServiceConfiguration(this);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder().append(labels[2]).append(serviceClassName).append('\'').append(labels[1]).append(roleName).append('\'').append(labels[0]).append(usernameConversionType).append('}');
        return builder.toString();
    }

    private static final String[] labels;

    // Decodes the encoded labels chunk by chunk
    static {
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0019';
        int position = -1;
        outer:
        while (true) {
            position++;
            char[] chunk = encoded.substring(position, position + chunkLength).toCharArray();
            int chunkSize = chunk.length;
            int charIndex = 0;
            int limit = chunkSize;
            char[] chars = chunk;
            int seed = 127;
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
                                salt = '(';
                                break;
                            case 1:
                                salt = '\u0004';
                                break;
                            case 2:
                                salt = '(';
                                break;
                            case 3:
                                salt = '\t';
                                break;
                            case 4:
                                salt = 'f';
                                break;
                            case 5:
                                salt = 't';
                                break;
                            default:
                                salt = 'X';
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
