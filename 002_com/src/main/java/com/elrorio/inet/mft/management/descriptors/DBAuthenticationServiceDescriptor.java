/*
 * Holds the settings for authenticating against a database: connection URL, credentials, the SQL
 * to run, a hasher class name, a statement type and an account template name. The full constructor
 * and the copy constructor both pass every value through the setters, so the same assertions apply
 * to both. Getters replace an unset value with "", except for the account template and the
 * statement type, which can read as null.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class DBAuthenticationServiceDescriptor implements AuthenticationServiceDescriptor {
    /**
     * The two statement type labels, kept apart from the ones the setter takes; setStatementType
     * accepts any string, not only these two.
     */
    public static final String QUERY_STATEMENT = "Query";
    public static final String STORED_PROCEDURE_STATEMENT = "Stored Procedure";

    private String url;
    private String username;
    private String password;
    private String sql;
    private String accountTemplate;
    private String hasherClassName;
    private String statementType;

    public DBAuthenticationServiceDescriptor(String url,
                                             String username,
                                             String password,
                                             String sql,
                                             String accountTemplate,
                                             String hasherClassName,
                                             String statementType)
    {
        // Setters run in this order, so the URL check is the first one that can reject the input.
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
        // Reads the raw fields, not the getters, so an unset URL, username, password or SQL
        // reaches an asserting setter as null. The source must therefore have those four set.
        this(descriptor.url,
            descriptor.username,
            descriptor.password,
            descriptor.sql,
            descriptor.accountTemplate,
            descriptor.hasherClassName,
            descriptor.statementType);
    }

    public String getUrl() {
        return url != null ? url : "";
    }

    public void setUrl(String url) {
        Assert.isValidString(url);
        this.url = url;
    }

    public String getUsername() {
        return username != null ? username : "";
    }

    public void setUsername(String username) {
        // Only null is asserted against, so an empty username is kept.
        Assert.notNull(username);
        this.username = username;
    }

    public String getPassword() {
        return password != null ? password : "";
    }

    public void setPassword(String password) {
        // As with the username, an empty password is accepted and only null is checked.
        Assert.notNull(password);
        this.password = password;
    }

    public String getSql() {
        return sql != null ? sql : "";
    }

    public void setSql(String sql) {
        // As with the credentials, only null is checked, so an empty SQL string is stored.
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
        // An unset hasher, including a null passed to the setter below, reads as "".
        return hasherClassName != null ? hasherClassName : "";
    }

    public void setHasherClassName(String hasherClassName) {
        this.hasherClassName = hasherClassName;
    }

    public String getStatementType() {
        // Has no fallback, so a descriptor built without arguments reports null here.
        return statementType;
    }

    public void setStatementType(String statementType) {
        this.statementType = statementType;
    }

    public String toString() {
        return "Database Authentication";
    }

    public void setAccountsDirectory(String accountsDirectory) {

    }
}
