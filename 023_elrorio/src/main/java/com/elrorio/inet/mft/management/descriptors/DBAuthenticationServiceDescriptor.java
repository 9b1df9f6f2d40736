package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.authentication.Hasher;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

public class DBAuthenticationServiceDescriptor
	implements AuthenticationServiceDescriptor
{
	public static final String QUERY_STATEMENT;
	public static final String STORED_PROCEDURE_STATEMENT;

	private String url;
	private String username;
	private String password;
	private String sql;
	private String accountTemplate;
	private String hasherClassName;
	private String statementType;

	private static final String label;

	static
	{
		label = decryptString(stringToChars("")); //$NON-NLS-1$
		QUERY_STATEMENT = decryptString(stringToChars(""));
		STORED_PROCEDURE_STATEMENT = decryptString(stringToChars(""));
	}

	public DBAuthenticationServiceDescriptor(String url, String username, String password, String sql, String accountTemplate,
		String hasherClassName, String statementType)
	{
		setUrl(url);
		setUsername(username);
		setPassword(password);
		setSql(sql);
		setAccountTemplate(accountTemplate);
		setHasherClassName(hasherClassName);
		setStatementType(statementType);
	}

	public DBAuthenticationServiceDescriptor()
	{
	}
	
	public DBAuthenticationServiceDescriptor(DBAuthenticationServiceDescriptor descriptor)
	{
		this(descriptor.url, descriptor.username, descriptor.password, 
			descriptor.sql, descriptor.accountTemplate, descriptor.hasherClassName, descriptor.statementType);
	}

	public String getUrl()
	{
		return (url != null) ? url : "";
	}

	public void setUrl(String url)
	{
		Assert.isValidString(url);
		this.url = url;
	}

	public String getUsername()
	{
		return (username != null) ? username : "";
	}

	public void setUsername(String username)
	{
		Assert.notNull(username);
		this.username = username;
	}

	public String getPassword()
	{
		return (password != null) ? password : "";
	}

	public void setPassword(String password)
	{
		Assert.notNull(password);
		this.password = password;
	}

	public String getSql()
	{
		return (sql != null) ? sql : "";
	}

	public void setSql(String sql)
	{
		Assert.notNull(sql);
		this.sql = sql;
	}

	public String getAccountTemplate()
	{
		return accountTemplate;
	}

	public void setAccountTemplate(String accountTemplate)
	{
		this.accountTemplate = accountTemplate;
	}

	public String getHasherClassName()
	{
		return (hasherClassName != null) ? hasherClassName : "";
	}

	public void setHasherClassName(String hasherClassName)
	{
		this.hasherClassName = hasherClassName;
	}

	public Hasher getHasher() throws Exception
	{
		return StringTools.isValidString(hasherClassName) ? (Hasher) Class.forName(hasherClassName).newInstance() : null;
	}

	public String getStatementType()
	{
		return statementType;
	}

	public void setStatementType(String statementType)
	{
		this.statementType = statementType;
	}

	public String toString()
	{
		return label;
	}

	public void setAccountsDirectory(String path)
	{
	}

	private static char[] stringToChars(String string)
	{
		char[] charArray = string.toCharArray();
		if (charArray.length < 2)
			charArray[0] ^= 18;
		return charArray;
	}

	// Reverses the XOR obfuscation of string constants
	private static String decryptString(char[] source)
	{
		for (int i = 0, length = source.length; i < length; i++)
			source[i] ^= ((i % 5) == 0) ? 25 : (((i % 5) == 1) ? 49 : (((i % 5) == 2) ? 96 : (((i % 5) == 3) ? 95 : 18)));
		return (new String(source)).intern();
	}
}
