package com.elrorio.inet.mftserver.operation.authentication.administrator;

import com.elrorio.inet.mft.authentication.Hasher;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;

@ApplicationMarker
public class SqlAuthenticationServiceConfiguration extends AdministratorAuthenticationServiceConfiguration {
    private String url;
    private String username;
    private String password;
    private String sql;
    private StatementType statementType;
    private String passwordHasherClassName;

    public SqlAuthenticationServiceConfiguration() {

    }

    public SqlAuthenticationServiceConfiguration(String url, String username, String password, String sql, StatementType statementType, String passwordHasherClassName, String roleName, UsernameConversionType usernameConversionType) {
        super(roleName, usernameConversionType);

        Parameters.assertNotNull(url);
        this.url = url;
        Parameters.assertNotNull(username);
        this.username = username;
        Parameters.assertNotNull(password);
        this.password = password;
        Parameters.assertNotNull(sql);
        this.sql = sql;
        Parameters.assertNotNull(statementType);
        this.statementType = statementType;
        this.passwordHasherClassName = passwordHasherClassName;
    }

    public SqlAuthenticationServiceConfiguration(SqlAuthenticationServiceConfiguration reference) {
        this(reference.url, reference.username, reference.password, reference.sql, reference.statementType, reference.passwordHasherClassName, reference.roleName, reference.usernameConversionType);
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        Parameters.assertNotNull(url);
        this.url = url;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        Parameters.assertNotNull(username);
        this.username = username;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        Parameters.assertNotNull(password);
        this.password = password;
    }

    public String getSql() {
        return this.sql;
    }

    public void setSql(String sql) {
        Parameters.assertNotNull(sql);
        this.sql = sql;
    }

    public StatementType getStatementType() {
        return this.statementType;
    }

    public void setStatementType(StatementType statementType) {
        Parameters.assertNotNull(statementType);
        this.statementType = statementType;
    }

    public String getPasswordHasherClassName() {
        return this.passwordHasherClassName;
    }

    public void setPasswordHasherClassName(String passwordHasherClassName) {
        this.passwordHasherClassName = passwordHasherClassName;
    }

    public Hasher hasher() throws Exception {
        try {
            return StringUtils.isNotEmpty(passwordHasherClassName)
                    ? (Hasher) Class.forName(passwordHasherClassName).newInstance()
                    : null;
        } catch (Exception e) {
            throw passThrough(e);
        }
    }

    private static Exception passThrough(Exception e) {
        return e;
    }

    @Override
    public Configuration copy() {
        return new SqlAuthenticationServiceConfiguration(this);
    }

    @Override
    public String toString() {
        return SQL[0x2] + url + '\'' +
                SQL[0x0] + username + '\'' +
                SQL[0x6] + sql + '\'' +
                SQL[0x5] + statementType +
                SQL[0x4] + passwordHasherClassName + '\'' +
                SQL[0x3] + roleName + '\'' +
                SQL[0x1] + usernameConversionType +
                '}';
    }

    private static final String[] SQL;

    // Decodes the string table used by toString() from two length-prefixed encoded blocks
    static {
        String[] strings = new String[7];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\f';
        int position = -1;
        int key = 28;
        boolean secondBlock = false;
        while (true) {
            String chunk = encoded.substring(++position, position + chunkLength);
            strings[count++] = decode(chunk, key);
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\u0010';
            position = -1;
            key = 5;
            secondBlock = true;
        }
        SQL = strings;
    }

    private static String decode(String token, int key) {
        char[] data = token.toCharArray();
        int k = 0;
        do {
            data[k] = (char) (data[k] ^ (key ^ (k % 7 == 0 ? 0x17 : k % 7 == 1 ? 0x4c : k % 7 == 2 ? 0x6f : k % 7 == 3 ? 0x1d : k % 7 == 4 ? 0x5a : k % 7 == 5 ? 0x34 : 0x55)));
            k++;
        } while (k < data.length);
        return new String(data).intern();
    }
}
