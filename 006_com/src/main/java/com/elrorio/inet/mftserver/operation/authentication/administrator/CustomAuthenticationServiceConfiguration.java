package com.elrorio.inet.mftserver.operation.authentication.administrator;

import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

@ApplicationMarker
public class CustomAuthenticationServiceConfiguration extends AdministratorAuthenticationServiceConfiguration {

    private String serviceClassName;

    private String roleName;

    private UsernameConversionType usernameConversionType;

    // Text used by toString()
    private static final String[] labels;

    static {
        String[] decoded = new String[3];
        decode(decoded, "", '9', 7);
        labels = decoded;
    }

    // Decodes the length-prefixed chunks of data into decoded
    private static void decode(String[] decoded, String data, int chunkLength, int seed) {
        int dataLength = data.length();
        int count = 0;
        int offset = 0;
        while (true) {
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 96;
                        break;
                    case 1:
                        mask = 111;
                        break;
                    case 2:
                        mask = 86;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 22;
                        break;
                    case 5:
                        mask = 103;
                        break;
                    default:
                        mask = 72;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= dataLength) {
                return;
            }
            chunkLength = data.charAt(offset);
            offset++;
        }
    }

    public CustomAuthenticationServiceConfiguration(String serviceClassName, String roleName, UsernameConversionType usernameConversionType) {
        Parameters.assertNotNull(serviceClassName);
        this.serviceClassName = serviceClassName;
        this.roleName = roleName;
        Parameters.assertNotNull(usernameConversionType);
        this.usernameConversionType = usernameConversionType;
    }

    public CustomAuthenticationServiceConfiguration(CustomAuthenticationServiceConfiguration c) {
        this(c.serviceClassName, c.roleName, c.usernameConversionType);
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

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public UsernameConversionType getUsernameConversionType() {
        return usernameConversionType;
    }

    public void setUsernameConversionType(UsernameConversionType usernameConversionType) {
        Parameters.assertNotNull(usernameConversionType);
        this.usernameConversionType = usernameConversionType;
    }

    @Override
    public CustomAuthenticationServiceConfiguration copy() {
        return new CustomAuthenticationServiceConfiguration(this);
    }


    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(labels[0]).append(serviceClassName).append('\'');
        sb.append(labels[1]).append(roleName).append('\'');
        sb.append(labels[2]).append(usernameConversionType).append('}');
        return sb.toString();
    }

}
