package com.elrorio;

import com.elrorio.inet.ssh.SshSettings;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;

public class ConnectionConfig
{
	String host;
	String user;
	String password;
	String path;
	File localFile = null;
	int port = -1;

	public static final int TYPE_CONTENT = 0;
	public static final int TYPE_IMPLICIT_SSL = 1;
	public static final int TYPE_CHECKSUM = 2;
	public static final int TYPE_SSH = 3;

	int type = TYPE_CONTENT;

	private static final String[] STRINGS = {decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare(""))};

	public ConnectionConfig(String host, String user, String password)
	{
		this(host, user, password, "");
	}

	public ConnectionConfig(String host, String user, String password, String path)
	{
		this.host = host;
		this.user = user;
		this.password = password;
		this.path = path;
	}

	public ConnectionConfig(ConnectionConfig config)
	{
		int flag2 = Logger2.flag2;
		this.host = new String(config.host);
		this.user = new String(config.user);
		this.password = new String(config.password);
		this.path = new String(config.path);
		this.localFile = config.localFile;
		this.type = config.type;
		this.port = config.port;
		if (AbstractEvent.mode != 0) {
			Logger2.flag2 = ++flag2;
		}
	}

	public void setLocalFile(File localFile)
	{
		this.localFile = localFile;
	}

	public String getHost()
	{
		return this.host;
	}

	public String getUser()
	{
		return this.user;
	}

	public String getPassword()
	{
		return this.password;
	}

	public File getLocalFile()
	{
		return this.localFile;
	}

	public String getPath()
	{
		return this.path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	public int getType()
	{
		return this.type;
	}

	public String getTypeName()
	{
		int flag2 = Logger2.flag2;
		// With the flag set every type falls through to the default name
		if (flag2 != 0) {
			return STRINGS[2];
		}
		switch (this.type)
		{
			case 0:
				return STRINGS[2];
			case 1:
				return STRINGS[3];
			case 2:
				return STRINGS[1];
			case 3:
				return STRINGS[0];
		}
		return STRINGS[2];
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public Connection2 createConnection()
			throws ArgumentException
	{
		Connection2 c = null;
		switch (this.type)
		{
			case 0:
				c = new ConnectionWithContent(getHost(), getUser(), getPassword());
				break;
			case 1:
				c = new ImplicitSslFileTransfer(getHost(), getUser(), getPassword());
				break;
			case 2:
				c = new ConnectionWithChecksum(getHost(), getUser(), getPassword());
				break;
			case 3:
			{
				SshSettings settings = new SshSettings(getHost(), getUser(), getPassword());
				if (this.port != -1) {
					settings.setPort(this.port);
				}
				c = new WrappedConnection(settings);
				break;
			}
			default:
				c = new ConnectionWithContent(getHost(), getUser(), getPassword());
		}
		if (this.port != -1) {
			c.setPort(this.port);
		}
		return c;
	}

	public int getDefaultPort()
	{
		int flag2 = Logger2.flag2;
		switch (this.port)
		{
			case -1:
				if (flag2 != 0) {
					break;
				}
				if (getType() == 0) {
					return 21;
				}
				if (getType() == 3) {
					return 22;
				}
				if (getType() == 1) {
					return 990;
				}
				if (getType() == 2) {
					return 21;
				}
				return 21;
		}
		return this.port;
	}

	public void setPort(int port)
	{
		this.port = port;
	}

	private static char[] prepare(String s)
	{
		char[] c = s.toCharArray();
		if (c.length < 2) {
			c[0] = (char)(c[0] ^ 0x5D);
		}
		return c;
	}

	// XORs each character with a five-character repeating key
	private static String decode(char[] c)
	{
		int len = c.length;
		for (int i = 0; i < len; i++)
		{
			c[i] = ((char)(c[i] ^ "\b-\002\002]".charAt(i % 5)));
		}
		return new String(c).intern();
	}
}
