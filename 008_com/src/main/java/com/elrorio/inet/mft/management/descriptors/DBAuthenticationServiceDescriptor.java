package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.authentication.Hasher;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

public class DBAuthenticationServiceDescriptor implements AuthenticationServiceDescriptor {

    public static final String QUERY_STATEMENT = xorDecodeString(toXorKeyChars(""));
    public static final String STORED_PROCEDURE_STATEMENT = xorDecodeString(toXorKeyChars(""));

    private String url;
    private String username;
    private String password;
    private String sql;
    private String accountTemplate;
    private String hasherClassName;
    private String statementType;

    public DBAuthenticationServiceDescriptor(String url, String username, String password, String sql, String accountTemplate, String hasherClassName, String statementType) {
        setUrl(url);
        setUsername(username);
        setPassword(password);
        setSql(sql);
        setAccountTemplate(accountTemplate);
        setHasherClassName(hasherClassName);
        setStatementType(statementType);
    }

    public DBAuthenticationServiceDescriptor() {
        this.url = "";
        this.username = "";
        this.password = "";
        this.sql = "";
        this.hasherClassName = "";
    }


    public DBAuthenticationServiceDescriptor(DBAuthenticationServiceDescriptor that) {
        this( that.url, that.username, that.password, that.sql, that.accountTemplate, that.hasherClassName, that.statementType );
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        Assert.isValidString(url);
        this.url = url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        Assert.notNull(username);
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        Assert.notNull(password);
        this.password = password;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        Assert.notNull(sql);
        this.sql = sql;
    }

    public String getAccountTemplate() {
        return accountTemplate;
    }

    public void setAccountTemplate(String accountTemplate) {
        this.accountTemplate = accountTemplate;
    }

    public String getHasherClassName() {
        return hasherClassName;
    }

    public void setHasherClassName(String hasherClassName) {
        this.hasherClassName = hasherClassName;
    }

    public String getStatementType() {
        return statementType;
    }

    public void setStatementType( String statementType ) {
        this.statementType = statementType;
    }

    public Hasher getHasher() throws Exception {
        return StringTools.isValidString(hasherClassName) ? (Hasher) Class.forName(hasherClassName).newInstance() : null;
    }

    @Override
    public String toString() {
        return labels[0] + url + '\'' +
                labels[3] + username + '\'' +
                labels[2] + labels[5] + sql + '\'' +
                labels[4] + accountTemplate + '\'' +
                labels[1] + hasherClassName + '\'' +
                labels[6] + statementType + '\'' +
                '}';
    }

    private static char[] toXorKeyChars(String values)
    {
        char[] arr = values.toCharArray();
        if (arr.length < 2)
        {
            arr[0] ^= 0x2c;
        }
        return arr;
    }

    // Decodes an obfuscated string constant with a repeating 5-byte XOR key.
    private static String xorDecodeString(char[] encodedChars)
    {
        for (int i = 0, n = encodedChars.length; i < n; i++)
        {
            int key;
            switch ((i % 5))
            {
                case 0: key = 0x50; break;
                case 1: key = 0x64; break;
                case 2: key = 0x09; break;
                case 3: key = 0x6c; break;
                default: key = 0x2c; break;
            }
            encodedChars[i] ^= key;
        }
        return new String(encodedChars).intern();
    }

    private final static String[] labels = {
            xorDecodeString(toXorKeyChars("")),
            xorDecodeString(toXorKeyChars("")),
            xorDecodeString(toXorKeyChars("")),
            xorDecodeString(toXorKeyChars("")),
            xorDecodeString(toXorKeyChars("")),
            xorDecodeString(toXorKeyChars("")),
            xorDecodeString(toXorKeyChars(""))
    };
}
