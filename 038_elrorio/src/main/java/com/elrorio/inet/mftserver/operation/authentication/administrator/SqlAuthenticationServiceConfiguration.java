package com.elrorio.inet.mftserver.operation.authentication.administrator;

import com.elrorio.inet.mft.authentication.Hasher;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.subsystems.authentication.UsernameConversionType;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtil;
import com.elrorio.util.StringUtils;

@ApiMarker
public class SqlAuthenticationServiceConfiguration extends AdministratorAuthenticationServiceConfiguration {

    private String url;
    private String username;
    private String password;
    private String sql;
    private StatementType statementType;
    private String passwordHasherClassName;
    private static final String[] STRINGS;

    // Decodes the encoded string table used by toString()
    static {
        String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = 12;
        int position = -1;
        int key = 49;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 28;
                        break;
                    case 1:
                        mask = 11;
                        break;
                    case 2:
                        mask = 9;
                        break;
                    case 3:
                        mask = 59;
                        break;
                    case 4:
                        mask = 93;
                        break;
                    case 5:
                        mask = 36;
                        break;
                    default:
                        mask = 33;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = 16;
            position = -1;
            key = 73;
            secondPart = true;
        }
        STRINGS = decoded;
    }

    public SqlAuthenticationServiceConfiguration(
            String url, String username, String password, String sql,
            StatementType statementType, String passwordHasherClassName,
            String roleName, UsernameConversionType usernameConversionType
    ) {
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

    public SqlAuthenticationServiceConfiguration(
            SqlAuthenticationServiceConfiguration other
    ) {
        this(
                other.url,
                other.username,
                other.password,
                other.sql,
                other.statementType,
                other.passwordHasherClassName,
                other.roleName,
                other.usernameConversionType
        );
    }

    public SqlAuthenticationServiceConfiguration() {
        super();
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

    public Hasher hasher() throws Exception {
        try {
            return StringUtils.isNotEmpty(passwordHasherClassName)
                    ? (Hasher) Class.forName(passwordHasherClassName).newInstance()
                    : null;
        } catch (Exception exception) {
            throw wrapException(exception);
        }
    }

    @Override
    public Configuration copy() {
        return new SqlAuthenticationServiceConfiguration(this);
    }

    @Override
    public String toString() {
        return STRINGS[4] + url + '\'' +
                STRINGS[0] + username + '\'' +
                STRINGS[1] + sql + '\'' +
                STRINGS[5] + statementType +
                STRINGS[2] + passwordHasherClassName + '\'' +
                STRINGS[3] + roleName + '\'' +
                STRINGS[6] + usernameConversionType +
                '}';
    }

    private static Exception wrapException(Exception cause) {
        return cause;
    }
}
