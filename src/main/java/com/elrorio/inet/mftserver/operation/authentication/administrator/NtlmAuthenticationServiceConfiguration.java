package com.elrorio.inet.mftserver.operation.authentication.administrator;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

@ApplicationMarker
public class NtlmAuthenticationServiceConfiguration extends AdministratorAuthenticationServiceConfiguration {

    private String host;
    private String windowsDomain;
    private String roleName;
    private UsernameConversionType usernameConversionType;

    public NtlmAuthenticationServiceConfiguration(String host, String windowsDomain, String roleName, UsernameConversionType usernameConversionType) {
        Parameters.assertNotNull(host);
        this.host = host;
        Parameters.assertNotNull(windowsDomain);
        this.windowsDomain = windowsDomain;
        this.roleName = roleName;
        Parameters.assertNotNull(usernameConversionType);
        this.usernameConversionType = usernameConversionType;
    }

    public NtlmAuthenticationServiceConfiguration(NtlmAuthenticationServiceConfiguration copied) {
        this(copied.host, copied.windowsDomain, copied.roleName, copied.usernameConversionType);
    }

    public NtlmAuthenticationServiceConfiguration() {
        //no-op
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        Parameters.assertNotNull(host);
        this.host = host;
    }

    public String getWindowsDomain() {
        return windowsDomain;
    }

    public void setWindowsDomain(String windowsDomain) {
        Parameters.assertNotNull(windowsDomain);
        this.windowsDomain = windowsDomain;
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
        return new NtlmAuthenticationServiceConfiguration(this);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(labels[0]).append(host).append('\'')
                .append(labels[1]).append(windowsDomain).append('\'')
                .append(labels[3]).append(roleName).append('\'')
                .append(labels[2]).append(usernameConversionType).append('}')
                .toString();
    }

    private static final int[] XOR_MASKS = {89, 23, 19, 60, 10, 64, 56};

    private static final String[] labels;

    static {
        // the strings are stored XOR-encoded in two packed blocks, each entry after the first preceded by its length
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int entryLength = 46;
        int key = 61;
        boolean lastBlock = false;
        int offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(packed.substring(offset, offset + entryLength), key);
            offset += entryLength;
            if (offset < packedLength) {
                entryLength = packed.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            packed = "";
            packedLength = packed.length();
            entryLength = 25;
            key = 66;
            offset = -1;
        }
        labels = decoded;
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ XOR_MASKS[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
