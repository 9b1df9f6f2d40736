package com.elrorio.inet.mftserver.operation.authentication.administrator;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

@ApplicationMarker
public class DatabaseAccessAuthenticationServiceConfiguration extends AdministratorAuthenticationServiceConfiguration {

    private String url;

    private String roleName;

    private UsernameConversionType usernameConversionType;

    // Text used by toString()
    private static final String[] labels;

    static {
        String[] decoded = new String[3];
        decode(decoded, "", '\f', 35);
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
                        mask = 5;
                        break;
                    case 1:
                        mask = 110;
                        break;
                    case 2:
                        mask = 63;
                        break;
                    case 3:
                        mask = 59;
                        break;
                    case 4:
                        mask = 9;
                        break;
                    case 5:
                        mask = 50;
                        break;
                    default:
                        mask = 69;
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

    public DatabaseAccessAuthenticationServiceConfiguration(String url, String roleName, UsernameConversionType usernameConversionType) {
        Parameters.assertNotNull(url);
        this.url = url;
        this.roleName = roleName;
        Parameters.assertNotNull(usernameConversionType);
        this.usernameConversionType = usernameConversionType;
    }

    public DatabaseAccessAuthenticationServiceConfiguration(DatabaseAccessAuthenticationServiceConfiguration original) {
        this(original.url, original.roleName, original.usernameConversionType);
    }

    public DatabaseAccessAuthenticationServiceConfiguration() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        Parameters.assertNotNull(url);
        this.url = url;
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
    public Configuration copy() {
        return new DatabaseAccessAuthenticationServiceConfiguration(this);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(labels[1]).append(url).append('\'');
        sb.append(labels[0]).append(roleName).append('\'');
        sb.append(labels[2]).append(usernameConversionType).append('}');
        return sb.toString();
    }

}
