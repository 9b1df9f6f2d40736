package com.elrorio.inet.mftserver.operation.authentication.administrator;

import com.elrorio.inet.mft.authentication.Hasher;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.TextUtil;
import com.elrorio.util.net.TransportAddress;

import java.util.Arrays;

@ApplicationMarker
public class LdapAuthenticationServiceConfiguration extends AdministratorAuthenticationServiceConfiguration {

    private TransportAddress address;
    private long connectionTimeoutMillis;
    private boolean sslRequired;
    private String baseDn;
    private String userDn;
    private String searchUserDn;
    private String password;
    private String filter;
    private String passwordHasherClassName;
    private boolean emptyPasswordAllowed;
    private TransportAddress[] failoverServers;
    private String roleName;
    private UsernameConversionType usernameConversionType;

    public LdapAuthenticationServiceConfiguration(TransportAddress address, long connectionTimeoutMillis, boolean sslRequired, String baseDn,
                                                  String userDn, String searchUserDn, String password, String filter, String passwordHasherClassName,
                                                  boolean emptyPasswordAllowed, TransportAddress[] failoverServers, String roleName,
                                                  UsernameConversionType usernameConversionType) {
        Parameters.assertNotNull(address);
        this.address = address;
        Parameters.assertGreaterOrEqual(connectionTimeoutMillis, 0L, messages[10]);
        this.connectionTimeoutMillis = connectionTimeoutMillis;
        this.sslRequired = sslRequired;
        Parameters.assertNotNull(baseDn);
        this.baseDn = baseDn;
        Parameters.assertNotNull(userDn);
        this.userDn = userDn;
        Parameters.assertNotNull(searchUserDn);
        this.searchUserDn = searchUserDn;
        Parameters.assertNotNull(password);
        this.password = password;
        Parameters.assertNotNull(filter);
        this.filter = filter;
        this.passwordHasherClassName = passwordHasherClassName;
        this.emptyPasswordAllowed = emptyPasswordAllowed;
        Parameters.assertNotNull(failoverServers);
        this.failoverServers = failoverServers;
        this.roleName = roleName;
        Parameters.assertNotNull(usernameConversionType);
        this.usernameConversionType = usernameConversionType;
    }

    public LdapAuthenticationServiceConfiguration(LdapAuthenticationServiceConfiguration copied) {
        this(copied.address, copied.connectionTimeoutMillis, copied.sslRequired, copied.baseDn, copied.userDn, copied.searchUserDn, copied.password,
                copied.filter, copied.passwordHasherClassName, copied.emptyPasswordAllowed, copied.failoverServers, copied.roleName,
                copied.usernameConversionType);
    }

    public LdapAuthenticationServiceConfiguration() {
        //no-op
    }

    public TransportAddress getAddress() {
        return address;
    }

    public void setAddress(TransportAddress address) {
        Parameters.assertNotNull(address);
        this.address = address;
    }

    public long getConnectionTimeoutMillis() {
        return connectionTimeoutMillis;
    }

    public void setConnectionTimeoutMillis(long connectionTimeoutMillis) {
        Parameters.assertGreaterOrEqual(connectionTimeoutMillis, 0L, messages[7]);
        this.connectionTimeoutMillis = connectionTimeoutMillis;
    }

    public boolean isSslRequired() {
        return sslRequired;
    }

    public void setSslRequired(boolean sslRequired) {
        this.sslRequired = sslRequired;
    }

    public String getBaseDn() {
        return baseDn;
    }

    public void setBaseDn(String baseDn) {
        Parameters.assertNotNull(baseDn);
        this.baseDn = baseDn;
    }

    public String getUserDn() {
        return userDn;
    }

    public void setUserDn(String userDn) {
        Parameters.assertNotNull(userDn);
        this.userDn = userDn;
    }

    public String getSearchUserDn() {
        return searchUserDn;
    }

    public void setSearchUserDn(String searchUserDn) {
        Parameters.assertNotNull(searchUserDn);
        this.searchUserDn = searchUserDn;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        Parameters.assertNotNull(password);
        this.password = password;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        Parameters.assertNotNull(filter);
        this.filter = filter;
    }

    public String getPasswordHasherClassName() {
        return passwordHasherClassName;
    }

    public void setPasswordHasherClassName(String passwordHasherClassName) {
        this.passwordHasherClassName = passwordHasherClassName;
    }

    public boolean isEmptyPasswordAllowed() {
        return emptyPasswordAllowed;
    }

    public void setEmptyPasswordAllowed(boolean emptyPasswordAllowed) {
        this.emptyPasswordAllowed = emptyPasswordAllowed;
    }

    public TransportAddress[] getFailoverServers() {
        return failoverServers;
    }

    public void setFailoverServers(TransportAddress[] failoverServers) {
        Parameters.assertNotNull(failoverServers);
        this.failoverServers = failoverServers;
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

    public Hasher hasher() throws Exception {
        try {
            return TextUtil.isNotBlank(passwordHasherClassName) ? (Hasher) Class.forName(passwordHasherClassName).newInstance() : null;
        } catch (Exception e) {
            throw unwrap(e);
        }
    }

    @Override
    public Configuration copy() {
        return new LdapAuthenticationServiceConfiguration(this);
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(messages[4]).append(address)
                .append(messages[5]).append(connectionTimeoutMillis)
                .append(messages[13]).append(sslRequired)
                .append(messages[12]).append(baseDn).append('\'')
                .append(messages[2]).append(userDn).append('\'')
                .append(messages[6]).append(searchUserDn).append('\'')
                .append(messages[3]).append(filter).append('\'')
                .append(messages[0]).append(passwordHasherClassName).append('\'')
                .append(messages[9]).append(emptyPasswordAllowed)
                .append(messages[11]).append(Arrays.toString(failoverServers))
                .append(messages[8]).append(roleName).append('\'')
                .append(messages[1]).append(usernameConversionType).append('}')
                .toString();
    }

    private static Exception unwrap(Exception e) {
        return e;
    }

    private static final int[] XOR_MASKS = {61, 52, 53, 84, 4, 18, 19};

    private static final String[] messages;

    static {
        // the strings are stored XOR-encoded in two packed blocks, each entry after the first preceded by its length
        String[] decoded = new String[14];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int entryLength = 27;
        int key = 36;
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
            entryLength = 10;
            key = 82;
            offset = -1;
        }
        messages = decoded;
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
