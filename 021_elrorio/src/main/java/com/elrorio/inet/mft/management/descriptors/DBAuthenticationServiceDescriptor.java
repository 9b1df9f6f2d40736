package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.authentication.Hasher;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

public class DBAuthenticationServiceDescriptor implements AuthenticationServiceDescriptor {

    public final static String STORED_PROCEDURE_STATEMENT = xorToString(toXorChars(""));
    public final static String QUERY_STATEMENT = xorToString(toXorChars(""));

    private String url;
    private String username;
    private String password;
    private String sql;
    private String accountTemplate;
    private String hasherClassName;
    private String statementType;

    private static final String dbAuthenticationLabel = xorToString(toXorChars(""));

    public DBAuthenticationServiceDescriptor(String url, String username,
                                             String password, String sql, String accountTemplate, String hasherClassName, String statementType) {
        setUrl(url);
        setUsername(username);
        setPassword(password);
        setSql(sql);
        setAccountTemplate(accountTemplate);
        setHasherClassName(hasherClassName);
        setStatementType(statementType);
    }

    public DBAuthenticationServiceDescriptor() {
    }

    public DBAuthenticationServiceDescriptor(DBAuthenticationServiceDescriptor descriptor) {
        this(descriptor.url,
             descriptor.username,
             descriptor.password,
             descriptor.sql,
             descriptor.accountTemplate,
             descriptor.hasherClassName,
             descriptor.statementType);
    }

    public String getUrl() {
        return (url != null ? url : "");
    }

    public void setUrl(String url) {
        Assert.isValidString(url);
        this.url = url;
    }

    public String getUsername() {
        return (username != null ? username : "");
    }

    public void setUsername(String username) {
        Assert.notNull(username);
        this.username = username;
    }

    public String getPassword() {
        return (password != null ? password : "");
    }

    public void setPassword(String password) {
        Assert.notNull(password);
        this.password = password;
    }

    public String getSql() {
        return (sql != null ? sql : "");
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
        return (hasherClassName != null ? hasherClassName : "");
    }

    public void setHasherClassName(String hasherClassName) {
        this.hasherClassName = hasherClassName;
    }

    public Hasher getHasher() throws Exception {
        return (StringTools.isValidString(hasherClassName) ?
                (Hasher) Class.forName(hasherClassName).newInstance() :
                null);
    }

    public String getStatementType() {
        return statementType;
    }

    public void setStatementType(String statementType) {
        this.statementType = statementType;
    }

    @Override
    public String toString() {
        return dbAuthenticationLabel;
    }

    public void setAccountsDirectory(String accountsDirectory) {}

    private static char[] toXorChars(String encodedString) {
        char[] chars = encodedString.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 11;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating XOR key.
    private static String xorToString(char[] chars) {
        int charsLength = chars.length;
        for (int i = 0; i < charsLength; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 33;
                    break;
                case 1:
                    chars[i] ^= 44;
                    break;
                case 2:
                    chars[i] ^= 12;
                    break;
                case 3:
                    chars[i] ^= 85;
                    break;
                default:
                    chars[i] ^= 11;
                    break;
            }
        }
        return new String(chars).intern();
    }
}
