package com.elrorio.inet.mftserver.operation.authentication.administrator;

import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.util.Parameters;
import com.elrorio.util.ClassMarker;

@ClassMarker
public class CustomAuthenticationServiceConfiguration extends AdministratorAuthenticationServiceConfiguration {

    private String serviceClassName;
    private static final String[] STRINGS;

    // Decodes the class's string table.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0019';
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 4;
                        break;
                    case 1:
                        mask = 43;
                        break;
                    case 2:
                        mask = 13;
                        break;
                    case 3:
                        mask = 97;
                        break;
                    case 4:
                        mask = 86;
                        break;
                    case 5:
                        mask = 51;
                        break;
                    default:
                        mask = 87;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (121 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            break;
        }
        STRINGS = decoded;
    }

    public CustomAuthenticationServiceConfiguration(String serviceClassName, String roleName, UsernameConversionType usernameConversionType) {
        super(roleName, usernameConversionType);
        Parameters.assertNotNull(serviceClassName);
        this.serviceClassName = serviceClassName;
    }

    public CustomAuthenticationServiceConfiguration(CustomAuthenticationServiceConfiguration other) {
        this(other.serviceClassName, other.roleName, other.usernameConversionType);
    }

    public CustomAuthenticationServiceConfiguration() {
        this.usernameConversionType = UsernameConversionType.NONE;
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
        final StringBuilder sb = new StringBuilder(STRINGS[1]);
        sb.append(serviceClassName).append('\'');
        sb.append(STRINGS[2]).append(roleName).append('\'');
        sb.append(STRINGS[0]).append(usernameConversionType);
        sb.append('}');
        return sb.toString();
    }
}
