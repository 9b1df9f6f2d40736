package com.elrorio.inet.mftserver.operation.authentication.administrator;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

@SourceMarker
public class DatabaseAccessAuthenticationServiceConfiguration extends AdministratorAuthenticationServiceConfiguration {

    private String url;

    public DatabaseAccessAuthenticationServiceConfiguration(String url, String roleName,
                                                            UsernameConversionType usernameConversionType) {
        super(roleName, usernameConversionType);
        Parameters.assertNotNull(url);
        this.url = url;
    }

    public DatabaseAccessAuthenticationServiceConfiguration(DatabaseAccessAuthenticationServiceConfiguration configuration) {
        this(configuration.url, configuration.roleName, configuration.usernameConversionType);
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
        return labels[2] + url + '\''
                + labels[0] + roleName + '\'' + labels[1] + usernameConversionType + '}';
    }

    private static final String[] labels;

    // decodes the packed toString labels at class load
    static {
        int[] mask = {102, 106, 124, 76, 15, 82, 10};
        String packed = "";
        String[] decoded = new String[3];
        int count = 0;
        int segmentLength = 12;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] ^ (118 ^ mask[index % 7]));
            }
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position >= packed.length()) {
                break;
            }
            segmentLength = packed.charAt(position);
            position++;
        }
        labels = decoded;
    }
}
