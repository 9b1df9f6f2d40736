package com.elrorio.inet.mft.management.common;

import com.elrorio.util.Assert;

/**
 * Encapsulates email service configuration properties.
 */
public class EmailServiceConfiguration {
	private String host;
	private int port;
	private String connectionType;
	private String username;
	private String password;
	private String encryptionKeyAlias;
	private String signingKeyAlias;
	private String sender;
	private String debugFile;
	private boolean enableAdHocTransfer;
	private boolean enabled;
	private static final String portRangeMessage;
	static {
		portRangeMessage = decodeString(toXorChars(""));
	}

	/**
	 * Create a new instance.
	 *
	 * @param host Mail server host
	 * @param port Mail server port
	 * @param connectionType Connection type
	 * @param username The username for the mail server
	 * @param password The password for the mail server
	 * @param encryptionKeyAlias Alias of the key used for encrypting email
	 * @param signingKeyAlias Alias of the key used for signing email
	 * @param sender The sender of the email
	 * @param debugFile File used for writing email debugging output
	 * @param enableAdHocTransfer If true, enable ad hoc transfers
	 * @param enabled If true, enable email service
	 */
	public EmailServiceConfiguration(String host, int port, String connectionType, String username, String password,
			String encryptionKeyAlias, String signingKeyAlias, String sender, String debugFile,
			boolean enableAdHocTransfer, boolean enabled) {
		setHost(host);
		setPort(port);
		setConnectionType(connectionType);
		setUsername(username);
		setPassword(password);
		setEncryptionKeyAlias(encryptionKeyAlias);
		setSigningKeyAlias(signingKeyAlias);
		setSender(sender);
		setDebugFile(debugFile);
		setEnableAdHocTransfer(enableAdHocTransfer);
		setEnabled(enabled);
	}

	/**
	 * Create a new instance.
	 */
	public EmailServiceConfiguration() {
	}

	/**
	 * Returns the host property.
	 *
	 * @return The host property
	 */
	public String getHost() {
		return host;
	}

	/**
	 * Sets the host property.
	 *
	 * @param host The host property
	 */
	public void setHost(String host) {
		Assert.notNull(host);
		this.host = host;
	}

	/**
	 * Returns the port property.
	 *
	 * @return The port property
	 */
	public int getPort() {
		return port;
	}

	/**
	 * Sets the port property.
	 *
	 * @param port The port property
	 */
	public void setPort(int port) {
		Assert.inRangeInclusive(port, 1L, 65535L, portRangeMessage);
		this.port = port;
	}

	/**
	 * Returns the connection type property.
	 *
	 * @return The connection type property
	 */
	public String getConnectionType() {
		return connectionType;
	}

	/**
	 * Sets the connection type property.
	 *
	 * @param connectionType The connection type property
	 */
	public void setConnectionType(String connectionType) {
		Assert.notNull(connectionType);
		this.connectionType = connectionType;
	}

	/**
	 * Returns the username property.
	 *
	 * @return The username property
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * Sets the username property.
	 *
	 * @param username The username property
	 */
	public void setUsername(String username) {
		Assert.notNull(username);
		this.username = username;
	}

	/**
	 * Returns the password property.
	 *
	 * @return The password property
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Sets the password property.
	 *
	 * @param password The password property
	 */
	public void setPassword(String password) {
		Assert.notNull(password);
		this.password = password;
	}

	/**
	 * Returns the encryption key alias property.
	 *
	 * @return The encryption key alias property
	 */
	public String getEncryptionKeyAlias() {
		return encryptionKeyAlias;
	}

	/**
	 * Sets the encryption key alias property.
	 *
	 * @param encryptionKeyAlias The encryption key alias property
	 */
	public void setEncryptionKeyAlias(String encryptionKeyAlias) {
		Assert.notNull(encryptionKeyAlias);
		this.encryptionKeyAlias = encryptionKeyAlias;
	}

	/**
	 * Returns the signing key alias property.
	 *
	 * @return The signing key alias property
	 */
	public String getSigningKeyAlias() {
		return signingKeyAlias;
	}

	/**
	 * Sets the signing key alias property.
	 *
	 * @param signingKeyAlias The signing key alias property
	 */
	public void setSigningKeyAlias(String signingKeyAlias) {
		Assert.notNull(signingKeyAlias);
		this.signingKeyAlias = signingKeyAlias;
	}

	/**
	 * Returns the sender property.
	 *
	 * @return The sender property
	 */
	public String getSender() {
		return sender;
	}

	/**
	 * Sets the sender property.
	 *
	 * @param sender The sender property
	 */
	public void setSender(String sender) {
		Assert.notNull(sender);
		this.sender = sender;
	}

	/**
	 * Returns the debug file property.
	 *
	 * @return The debug file property
	 */
	public String getDebugFile() {
		return debugFile;
	}

	/**
	 * Sets the debug file property.
	 *
	 * @param debugFile The debug file property
	 */
	public void setDebugFile(String debugFile) {
		this.debugFile = debugFile;
	}

	/**
	 * Returns the enable ad hoc transfer property.
	 *
	 * @return The enable ad hoc transfer property
	 */
	public boolean isEnableAdHocTransfer() {
		return enableAdHocTransfer;
	}

	/**
	 * Sets the enable ad hoc transfer property.
	 *
	 * @param enableAdHocTransfer The enable ad hoc transfer property
	 */
	public void setEnableAdHocTransfer(boolean enableAdHocTransfer) {
		this.enableAdHocTransfer = enableAdHocTransfer;
	}

	/**
	 * Returns the enabled property.
	 *
	 * @return The enabled property
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Sets the enabled property.
	 *
	 * @param enabled The enabled property
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x7f;
		return chars;
	}

	private static String decodeString(char[] nChars) {
		int n;
		for (int i = 0, sz = n = nChars.length; i < sz; n = sz = n) {
			int xor;
			switch (i % 5) {
				case 0:
					xor = ' ';
					break;
				case 1:
					xor = 0x1c;
					break;
				case 2:
					xor = 0x19;
					break;
				case 3:
					xor = 0x45;
					break;
				default:
					xor = 0x7f;
			}
			nChars[i] ^= xor;
			i++;
		}
		return new String(nChars).intern();
	}
}
