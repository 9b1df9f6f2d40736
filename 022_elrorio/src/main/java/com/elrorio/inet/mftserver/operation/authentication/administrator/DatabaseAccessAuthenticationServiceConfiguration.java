package com.elrorio.inet.mftserver.operation.authentication.administrator;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

@ApplicationMarker
public class DatabaseAccessAuthenticationServiceConfiguration extends AdministratorAuthenticationServiceConfiguration {
    private String url;

    public DatabaseAccessAuthenticationServiceConfiguration(String url, String roleName, UsernameConversionType usernameConversionType) {
        super(roleName, usernameConversionType);
        Parameters.assertNotNull(url);
        this.url = url;
    }

    public DatabaseAccessAuthenticationServiceConfiguration(DatabaseAccessAuthenticationServiceConfiguration source) {
        this(source.url, source.roleName, source.usernameConversionType);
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
        return strings[0] + url + '\'' +
                strings[1] + roleName + '\'' +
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
        char chunkLength = '7';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 120;
                        break;
                    case 1:
                        mask = 60;
                        break;
                    case 2:
                        mask = 5;
                        break;
                    case 3:
                        mask = 103;
                        break;
                    case 4:
                        mask = 119;
                        break;
                    case 5:
                        mask = 94;
                        break;
                    default:
                        mask = 124;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (56 ^ mask));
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
