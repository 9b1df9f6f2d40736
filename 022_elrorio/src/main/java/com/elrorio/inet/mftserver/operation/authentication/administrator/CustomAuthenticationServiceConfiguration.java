package com.elrorio.inet.mftserver.operation.authentication.administrator;

import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

@ApplicationMarker
public class CustomAuthenticationServiceConfiguration extends AdministratorAuthenticationServiceConfiguration {
    private String serviceClassName;


    public CustomAuthenticationServiceConfiguration(String serviceClassName, String roleName, UsernameConversionType usernameConversionType) {
        super(roleName, usernameConversionType);
        Parameters.assertNotNull(serviceClassName);
        this.serviceClassName = serviceClassName;
    }

    public CustomAuthenticationServiceConfiguration(CustomAuthenticationServiceConfiguration source) {
        this(source.serviceClassName, source.roleName, source.usernameConversionType);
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
        return strings[1] + serviceClassName + '\'' +
                strings[0] + roleName + '\'' +
                strings[2] + usernameConversionType +
                '}';
    }

    private static final String[] strings;

    // Decodes the string table used by toString().
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\f';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 68;
                        break;
                    case 1:
                        mask = 12;
                        break;
                    case 2:
                        mask = 66;
                        break;
                    case 3:
                        mask = 69;
                        break;
                    case 4:
                        mask = 78;
                        break;
                    case 5:
                        mask = 36;
                        break;
                    default:
                        mask = 78;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (23 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
            } else {
                break;
            }
        }
        strings = decoded;
    }
}
