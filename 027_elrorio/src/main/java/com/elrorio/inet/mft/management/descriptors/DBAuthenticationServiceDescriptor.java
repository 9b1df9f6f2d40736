package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.authentication.Hasher;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

public class DBAuthenticationServiceDescriptor implements AuthenticationServiceDescriptor {

	private String url;
	private String username;
	private String password;
	private String sql;
	private String accountTemplate;
	private String hasherClassName;
	private String statementType;
	
	public static final String QUERY_STATEMENT = decode(toXorChars(""));

	public static final String STORED_PROCEDURE_STATEMENT = decode(toXorChars(""));

	private static final String[] strings = {
		decode(toXorChars("")
		),
		decode(toXorChars("")
		),
		decode(toXorChars("")
		),
		decode(toXorChars("")
		),
		decode(toXorChars("")
		),
		decode(toXorChars("")
		),
		decode(toXorChars("")
		),
	};


	public DBAuthenticationServiceDescriptor(String url, String username, String password, String sql,
		String accountTemplate, String hasherClassName, String statementType)
	{
		setUrl(url);
		setUsername(username);
		setPassword(password);
		setSql(sql);
		setAccountTemplate(accountTemplate);
		setHasherClassName(hasherClassName);
		setStatementType(statementType);
	}

	public DBAuthenticationServiceDescriptor() {
		url = "";
		username = "";
		password = "";
		sql = "";
		hasherClassName = "";
	}

	public DBAuthenticationServiceDescriptor(DBAuthenticationServiceDescriptor source) {
		this(source.url, source.username, source.password, source.sql, source.accountTemplate,
            source.hasherClassName, source.statementType);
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
		return StringTools.isValidString(hasherClassName) ?
            (Hasher)Class.forName(hasherClassName).newInstance() : null;
	}

	public String toString() {
		return strings[5] +
			url + '\'' +
		 	strings[1] +
			username + '\'' +
		 	strings[4] +
			strings[6] +
			sql + '\'' +
		 	strings[2] +
			accountTemplate + '\'' +
		 	strings[0] +
			hasherClassName + '\'' +
		 	strings[3] +
            statementType + '\'' +
			'}';
	}

    private static char[] toXorChars(String source) {
        char[] chars = source.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x15;
        }
        return chars;
    }

    // XORs the characters with a repeating five-character key
    private static String decode(char[] in) {
        String key = "+\u001C/K\u0015";
        int total = in.length, kLength = key.length();
        for (int i = 0; i < total; i++) {
            in[i] ^= key.charAt(i % kLength);
        }
        return new String(in).intern();
    }
}
