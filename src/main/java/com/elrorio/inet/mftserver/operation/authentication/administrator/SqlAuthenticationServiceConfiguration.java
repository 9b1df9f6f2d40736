package com.elrorio.inet.mftserver.operation.authentication.administrator;

import com.elrorio.inet.mft.authentication.Hasher;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.util.ActionAnnotation;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;

@ActionAnnotation
public class SqlAuthenticationServiceConfiguration extends AdministratorAuthenticationServiceConfiguration {

    private String url;
    private String username;
    private String password;
    private String sql;
    private StatementType statementType;
    private String passwordHasherClassName;
    private String roleName;
    private UsernameConversionType usernameConversionType;
    private static final String[] STRINGS;

    // Text constants are stored as length-prefixed segments in two passes, each character
    // masked with the pass key and a seven-entry table.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = ',';
        int key = 106;
        int position = -1;
        boolean secondPass = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 96;
                        break;
                    case 1:
                        mask = 105;
                        break;
                    case 2:
                        mask = 113;
                        break;
                    case 3:
                        mask = 98;
                        break;
                    case 4:
                        mask = 5;
                        break;
                    case 5:
                        mask = 40;
                        break;
                    default:
                        mask = 64;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (secondPass) {
                break;
            }
            secondPass = true;
            data = "";
            dataLength = data.length();
            segmentLength = '\u001b';
            key = 116;
            position = -1;
        }
        STRINGS = decoded;
    }

    public SqlAuthenticationServiceConfiguration(String url, String username, String password, String sql, StatementType statementType, String passwordHasherClassName, String roleName, UsernameConversionType usernameConversionType) {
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
        this.roleName = roleName;
        Parameters.assertNotNull(usernameConversionType);
        this.usernameConversionType = usernameConversionType;
    }

    public SqlAuthenticationServiceConfiguration(SqlAuthenticationServiceConfiguration original) {
        this(original.url, original.username, original.password, original.sql, original.statementType, original.passwordHasherClassName, original.roleName, original.usernameConversionType);
    }

    public SqlAuthenticationServiceConfiguration() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        Parameters.assertNotNull(url);
        this.url = url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        Parameters.assertNotNull(username);
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        Parameters.assertNotNull(password);
        this.password = password;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        Parameters.assertNotNull(sql);
        this.sql = sql;
    }

    public StatementType getStatementType() {
        return statementType;
    }

    public void setStatementType(StatementType statementType) {
        Parameters.assertNotNull(statementType);
        this.statementType = statementType;
    }

    public String getPasswordHasherClassName() {
        return passwordHasherClassName;
    }

    public void setPasswordHasherClassName(String passwordHasherClassName) {
        this.passwordHasherClassName = passwordHasherClassName;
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
            return StringUtils.isNotEmpty(passwordHasherClassName) ? (Hasher) Class.forName(passwordHasherClassName).newInstance() : null;
        } catch (Exception e) {
            throw asException(e);
        }
    }

    @Override
    public Configuration copy() {
        return new SqlAuthenticationServiceConfiguration(this);
    }

    @Override
    public String toString() {
        return STRINGS[0] + url + '\'' + STRINGS[3] + username + '\'' + STRINGS[2] + sql + '\'' + STRINGS[1] + statementType + STRINGS[5] + passwordHasherClassName + '\'' + STRINGS[4] + roleName + '\'' + STRINGS[6] + usernameConversionType + '}';
    }

    private static Exception asException(Exception e) {
        return e;
    }

}
