package com.elrorio.inet.mft;

import com.elrorio.util.Assert;

public class JMXServiceDescriptor {

	private boolean enabled;
	private String host;
	private int port;
	private String username;
	private String password;

	public JMXServiceDescriptor(boolean enabled, String host, int port, String username, String password) {
		this.enabled = enabled;
		Assert.isValidString(host);
		this.host = host;
		Assert.isValidPort(port);
		this.port = port;
		Assert.notNull(username);
		this.username = username;
		Assert.notNull(password);
		this.password = password;
	}

	public JMXServiceDescriptor() {
		this(false, strings[5], 9999, "", "");
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		Assert.isValidString(host);
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		Assert.isValidPort(port);
		this.port = port;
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

	public boolean validate(String username, String password) {
		return this.username.length() != 0 && this.username.equals(username) &&
						this.password.length() != 0 && this.password.equals(password);
	}


	@Override
	public String toString() {
		return strings[3] + enabled +
						strings[0] + host + '\'' +
						strings[1] + port +
						strings[4] + username + '\'' +
						strings[2] + '}';
	}

	private static final String[] strings = {
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars("")),
		decodeString(encodeChars(""))
	};

	private static char[] encodeChars(String original) {
		char[] chars = original.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 32);
		}
		return chars;
	}

	private static String decodeString(char[] encoded) {
		for (int i = 0, n = encoded.length; i < n; i++) {
			switch (i % 5) {
				case 0 : encoded[i] = (char) (encoded[i] ^ 115); break;
				case 1 : encoded[i] = (char) (encoded[i] ^ 6); break;
				case 2 : encoded[i] = (char) (encoded[i] ^ 35); break;
				case 3 : encoded[i] = (char) (encoded[i] ^ 60); break;
				default : encoded[i] = (char) (encoded[i] ^ 32); break;
			}
		}
		return new String(encoded).intern();
	}
}
