package com.elrorio.inet.mftserver.operation.authentication.administrator;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.util.Parameters;
import com.elrorio.util.ClassMarker;

@ClassMarker
public class DatabaseAccessAuthenticationServiceConfiguration extends AdministratorAuthenticationServiceConfiguration {

    private String url;
    private static final String[] STRINGS;

    // Decodes the class's string table.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\f';
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 104;
                        break;
                    case 1:
                        mask = 92;
                        break;
                    case 2:
                        mask = 72;
                        break;
                    case 3:
                        mask = 97;
                        break;
                    case 4:
                        mask = 97;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 37;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (40 ^ mask));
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

    public DatabaseAccessAuthenticationServiceConfiguration(String url, String roleName, UsernameConversionType usernameConversionType) {
        super(roleName, usernameConversionType);
        Parameters.assertNotNull(url);
        this.url = url;
    }

    public DatabaseAccessAuthenticationServiceConfiguration(DatabaseAccessAuthenticationServiceConfiguration other) {
        this(other.url, other.roleName, other.usernameConversionType);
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

    @Override
    public Configuration copy() {
        return new DatabaseAccessAuthenticationServiceConfiguration(this);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(STRINGS[1]);
        sb.append(url).append('\'');
        sb.append(STRINGS[0]).append(roleName).append('\'');
        sb.append(STRINGS[2]).append(usernameConversionType);
        sb.append('}');
        return sb.toString();
    }
}
