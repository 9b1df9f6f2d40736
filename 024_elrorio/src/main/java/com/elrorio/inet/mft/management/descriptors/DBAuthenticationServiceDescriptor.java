package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.authentication.Hasher;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

public class DBAuthenticationServiceDescriptor implements AuthenticationServiceDescriptor{

    public static final String STORED_PROCEDURE_STATEMENT = decode(toChars(""));
    public static final String QUERY_STATEMENT =  decode(toChars(""));
    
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
    
    public DBAuthenticationServiceDescriptor(DBAuthenticationServiceDescriptor sdescriptor){
        this(sdescriptor.url,sdescriptor.username,sdescriptor.password,sdescriptor.sql,sdescriptor.accountTemplate,sdescriptor.hasherClassName,sdescriptor.statementType);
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

    public void setStatementType(String statementType) {
        this.statementType = statementType;
    }

    public Hasher getHasher() throws Exception {
        if (StringTools.isValidString(hasherClassName))
            return (Hasher) Class.forName(hasherClassName).newInstance();
        return null;
    }
    private static final String[] strings = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };
    ///CLOVER:OFF
    @Override
    public String toString() {
        return strings[5] + url + '\'' + strings[3] + username + '\'' + strings[6] + strings[1] + sql + '\'' + strings[2] + accountTemplate + '\'' + strings[0] + hasherClassName + '\'' + strings[4] + statementType + '\'' + '}';
    }
    ///CLOVER:ON

	private static char[] toChars(String string) {
		char chars[] = string.toCharArray();
		if (chars.length < 2) chars[0] ^= 0x5d;
		return chars;
	}

	private static String decode(char chars[]) {
		char[] cs = chars;
		int len = chars.length;
		for (int i = 0; len > i; ++i) {
			char c = cs[i];
			int mask;
			switch (i % 5) {
				case 0:
					mask = 96;
					break;
				case 1:
					mask = 103;
					break;
				case 2:
					mask = 41;
					break;
				case 3:
					mask = 115;
					break;
				default:
					mask = 93;
					break;
			}
			cs[i] = (char) (c ^ mask);
		}

		return new String(cs).intern();
	}
}
