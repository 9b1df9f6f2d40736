package com.elrorio.inet.ssh.util;

import com.elrorio.Preconditions2;
import com.elrorio.inet.ssh.protocol.v2.authentication.ClientAuthentication;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.HostKeyVerificationService;

import java.io.File;
import java.io.Serializable;
import java.security.KeyPair;

/**
 * Contains basic SSH connection parameters.
 */
public class SshParameters implements Serializable {
	
	private static final int defaultPort = 22;
	private static final int defaultTimeout = 30000;
	private static final String[] strings = {decode(prepare("")),
			decode(prepare("")), decode(prepare("")),
			decode(prepare("")),
			decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare("")),
			decode(prepare("")), decode(prepare(""))};
	private static final KeyPairAssembler keyPairAssembler = new KeyPairAssembler();

	private static KeyPair loadKeyPair(File keyFile, String passphrase) {
		try {
			return keyPairAssembler.restoreKeyPair(keyFile, passphrase);
		} catch (Exception e) {
			throw new IllegalArgumentException(strings[0], e);
		}
	}

	private String proxyType;
	private String proxyHost;
	private int proxyPort;
	private String proxyUsername;
	private String proxyPassword;
	private String hostname;
	private int port;
	private long connectionTimeout;
	private long readingTimeout;
	private Integer socketTrafficClass;
	private Boolean tcpNoDelay;
	private HostKeyVerificationService hostKeyVerifier;
	private String username;
	private String password;
	private KeyPair keyPair;
	private ClientAuthentication clientAuthentication;

	public SshParameters(String proxyType, String proxyHost, int proxyPort, String proxyUsername, String proxyPassword,
			String hostname, int port, long connectionTimeout, long readingTimeout, Integer socketTrafficClass, Boolean tcpNoDelay,
			HostKeyVerificationService hostKeyVerifier, String username, String password, KeyPair keyPair, ClientAuthentication clientAuthentication) {
		this.proxyType = proxyType;
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
		this.proxyUsername = proxyUsername;
		this.proxyPassword = proxyPassword;
		Preconditions2.requireNonNull((Object) hostname);
		this.hostname = hostname;
		this.port = port;
		this.connectionTimeout = connectionTimeout;
		this.readingTimeout = readingTimeout;
		this.socketTrafficClass = socketTrafficClass;
		this.tcpNoDelay = tcpNoDelay;
		Preconditions2.requireNonNull(hostKeyVerifier);
		this.hostKeyVerifier = hostKeyVerifier;
		Preconditions2.requireNonNull((Object) username);
		this.username = username;
		this.password = password;
		this.keyPair = keyPair;
		this.clientAuthentication = clientAuthentication;
	}

	public SshParameters(String proxyType, String proxyHost, int proxyPort, String proxyUsername, String proxyPassword,
			String hostname, int port, long connectionTimeout, long readingTimeout, Integer socketTrafficClass, Boolean tcpNoDelay,
			HostKeyVerificationService hostKeyVerifier, String username, String password, File keyFile, String passphrase, ClientAuthentication clientAuthentication) {
		this(proxyType, proxyHost, proxyPort, proxyUsername, proxyPassword, hostname, port, connectionTimeout,
				readingTimeout, socketTrafficClass, tcpNoDelay, hostKeyVerifier, username, password,
				keyFile != null ? loadKeyPair(keyFile, passphrase) : null, clientAuthentication);
	}

	public SshParameters(String hostname, int port, String username, String password, KeyPair keyPair) {
		this(null, null, 0, null, null, hostname, port, defaultTimeout, defaultTimeout, null, null,
				HostKeyVerificationService.NULL, username, password, keyPair, null);
	}

	public SshParameters(String hostname, String username, String password, KeyPair keyPair) {
		this(hostname, defaultPort, username, password, keyPair);
	}

	public SshParameters(String hostname, int port, String username, String password, File keyFile, String passphrase) {
		this(hostname, port, username, password, keyFile != null ? loadKeyPair(keyFile, passphrase) : null);
	}

	public SshParameters(String hostname, int port, String username, String password, File keyFile) {
		this(hostname, port, username, password, keyFile, "");
	}

	public SshParameters(String hostname, String username, String password, File keyFile) {
		this(hostname, defaultPort, username, password, keyFile);
	}

	public SshParameters(String hostname, int port, String username, File keyFile, String passphrase) {
		this(hostname, port, username, null, keyFile, passphrase);
	}

	public SshParameters(String hostname, String username, File keyFile, String passphrase) {
		this(hostname, defaultPort, username, keyFile, passphrase);
	}

	public SshParameters(String hostname, int port, String username, File keyFile) {
		this(hostname, port, username, keyFile, "");
	}

	public SshParameters(String hostname, String username, File keyFile) {
		this(hostname, defaultPort, username, keyFile);
	}

	public SshParameters(String hostname, int port, String username, String password) {
		this(hostname, port, username, password, null, "");
	}

	public SshParameters(String hostname, String username, String password) {
		this(hostname, defaultPort, username, password);
	}

	public SshParameters(SshParameters parameters) {
		this(parameters.proxyType, parameters.proxyHost, parameters.proxyPort, parameters.proxyUsername,
				parameters.proxyPassword, parameters.hostname, parameters.port, parameters.connectionTimeout,
				parameters.readingTimeout, parameters.socketTrafficClass, parameters.tcpNoDelay,
				parameters.hostKeyVerifier, parameters.username, parameters.password, parameters.keyPair, parameters.clientAuthentication);
	}

	/**
	 * Returns proxy type.
	 * @return proxy type
	 */
	public String getProxyType() {
		return proxyType;
	}

	/**
	 * Sets proxy connection type.
	 * @param proxyType proxy type
	 */
	public void setProxyType(String proxyType) {
		this.proxyType = proxyType;
	}

	/**
	 * Returns proxy hostname/IP.
	 * @return proxy hostname/IP
	 */
	public String getProxyHost() {
		return proxyHost;
	}

	/**
	 * Sets proxy hostname or IP address.
	 * @param proxyHost hostname/IP
	 */
	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	/**
	 * Returns proxy port.
	 * @return proxy port
	 */
	public int getProxyPort() {
		return proxyPort;
	}

	/**
	 * Sets proxy port.
	 * @param proxyPort proxy port
	 */
	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}

	/**
	 * Returns proxy username.
	 * @return proxy username
	 */
	public String getProxyUsername() {
		return proxyUsername;
	}

	/**
	 * Sets proxy username.
	 * @param proxyUsername proxy username
	 */
	public void setProxyUsername(String proxyUsername) {
		this.proxyUsername = proxyUsername;
	}

	/**
	 * Returns proxy username.
	 * @return proxy username
	 */
	public String getProxyUserId() {
		return proxyUsername;
	}

	/**
	 * Sets proxy username.
	 * @param proxyUsername proxy username
	 */
	public void setProxyUserId(String proxyUsername) {
		this.proxyUsername = proxyUsername;
	}

	/**
	 * Returns proxy password.
	 * @return proxy password
	 */
	public String getProxyPassword() {
		return proxyPassword;
	}

	/**
	 * Sets proxy password.
	 * @param proxyPassword proxy password
	 */
	public void setProxyPassword(String proxyPassword) {
		this.proxyPassword = proxyPassword;
	}

	/**
	 * Returns SSH server hostname/IP.
	 * @return SSH server hostname/IP
	 */
	public String getHostname() {
		return hostname;
	}

	public void setHostname(String hostname) {
		Preconditions2.requireNonNull((Object) hostname);
		this.hostname = hostname;
	}

	/**
	 * Returns SSH server hostname/IP.
	 * @return SSH server hostname/IP
	 */
	public String getSshHostname() {
		return hostname;
	}

	public void setSshHostname(String hostname) {
		Preconditions2.requireNonNull((Object) hostname);
		this.hostname = hostname;
	}

	/**
	 * Returns SSH server port.
	 * @return SSH server port
	 */
	public int getPort() {
		return port;
	}

	/**
	 * Sets SSH server port.
	 * @param port SSH server port
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * Returns SSH server port.
	 * @return SSH server port
	 */
	public int getSshPort() {
		return port;
	}

	/**
	 * Sets SSH server port.
	 * @param port SSH server port
	 */
	public void setSshPort(int port) {
		this.port = port;
	}

	/**
	 * Returns connection timeout.
	 * @return connection timeout
	 */
	public long getConnectionTimeout() {
		return connectionTimeout;
	}

	/**
	 * Sets socket connection timeout.
	 * @param connectionTimeout connection timeout
	 */
	public void setConnectionTimeout(long connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	/**
	 * Returns socket's reading timeout.
	 * @return socket reading timeout.
	 */
	public long getReadingTimeout() {
		return readingTimeout;
	}

	/**
	 * Sets timeout for socket's reading operations.
	 * @param readingTimeout reading timeout
	 */
	public void setReadingTimeout(long readingTimeout) {
		this.readingTimeout = readingTimeout;
	}

	public Integer getSocketTrafficClass() {
		return socketTrafficClass;
	}

	public void setSocketTrafficClass(Integer socketTrafficClass) {
		this.socketTrafficClass = socketTrafficClass;
	}

	public Boolean getTcpNoDelay() {
		return tcpNoDelay;
	}

	public void setTcpNoDelay(Boolean tcpNoDelay) {
		this.tcpNoDelay = tcpNoDelay;
	}

	/**
	 * Returns host key verifier
	 * @return host key verifier
	 */
	public HostKeyVerificationService getHostKeyVerifier() {
		return hostKeyVerifier;
	}

	/**
	 * Sets host key verifier.
	 * @param hostKeyVerifier host key verifier
	 */
	public void setHostKeyVerifier(HostKeyVerificationService hostKeyVerifier) {
		Preconditions2.requireNonNull(hostKeyVerifier);
		this.hostKeyVerifier = hostKeyVerifier;
	}

	/**
	 * Returns username of SSH user.
	 * @return SSH username
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * Sets username of SSH user.
	 * @param username SSH username
	 */
	public void setUsername(String username) {
		Preconditions2.requireNonNull((Object) username);
		this.username = username;
	}

	/**
	 * Returns username of SSH user.
	 * @return SSH username
	 */
	public String getSshUsername() {
		return username;
	}

	/**
	 * Sets username of SSH user.
	 * @param username SSH username
	 */
	public void setSshUsername(String username) {
		Preconditions2.requireNonNull((Object) username);
		this.username = username;
	}

	/**
	 * Returns password of SSH user.
	 * @return SSH password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Sets password of SSH user.
	 * @param password SSH password, or <code>null</code> if not used
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Returns password of SSH user.
	 * @return SSH password
	 */
	public String getSshPassword() {
		return password;
	}

	/**
	 * Sets password of SSH user.
	 * @param password SSH password, or <code>null</code> if not used
	 */
	public void setSshPassword(String password) {
		this.password = password;
	}

	/**
	 * Returns key pair for SSH user.
	 * @return SSH key pair
	 */
	public KeyPair getKeyPair() {
		return keyPair;
	}

	/**
	 * Sets key pair for SSH user.
	 * @param keyPair SSH key pair, or <code>null</code> if not used
	 */
	public void setKeyPair(KeyPair keyPair) {
		this.keyPair = keyPair;
	}

    /**
	 * Loads private key from file.
	 * @param keyFile private key file
	 * @param passphrase key file passphrase
	 */
	public void setPrivateKey(File keyFile, String passphrase) {
		this.keyPair = loadKeyPair(keyFile, passphrase);
	}

	/**
	 * Loads key pair from file with an empty passphrase.
	 * @param keyFile key file.
	 */
	public void setPrivateKey(File keyFile) {
		setPrivateKey(keyFile, "");
	}

	/**
	 * Loads key pair from the given key path.
	 */
	public void setPrivateKey(String keyPath, String passphrase) {
		try {
			this.keyPair = keyPairAssembler.restoreKeyPair(keyPath, passphrase);
		} catch (Exception e) {
			throw new IllegalArgumentException(strings[0], e);
		}
	}

    /**
	 * Loads key pair from the given key path with an empty passphrase.
	 * @param keyPath key file.
	 */
	public void setPrivateKey(String keyPath) {
		setPrivateKey(keyPath, "");
	}

	public ClientAuthentication getClientAuthentication() {
		return this.clientAuthentication;
	}

	public void setClientAuthentication(ClientAuthentication clientAuthentication) {
		this.clientAuthentication = clientAuthentication;
	}

	@Override
	public String toString() {
		return strings[16] + proxyType + '\'' + strings[4] + proxyHost + '\''
				+ strings[18] + proxyPort + strings[14] + proxyUsername + '\'' + strings[13]
				+ (proxyPassword != null ? strings[8] : strings[2]) + '\'' + strings[17] + hostname + '\'' + strings[15]
				+ port + strings[12] + connectionTimeout + strings[6] + readingTimeout
				+ strings[5] + socketTrafficClass + strings[11] + tcpNoDelay + strings[9]
				+ hostKeyVerifier + strings[1] + username + '\'' + strings[7]
				+ (password != null ? strings[8] : strings[2]) + '\'' + strings[10] + keyPair + strings[3] + this.clientAuthentication
				+ '}';
	}

	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x78;
		}
		return chars;
	}

	// XORs each character with a repeating five-value key
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 127;
					break;
				case 1:
					key = 28;
					break;
				case 2:
					key = 8;
					break;
				case 3:
					key = 12;
					break;
				default:
					key = 120;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
