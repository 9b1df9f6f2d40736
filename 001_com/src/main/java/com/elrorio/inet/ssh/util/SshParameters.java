package com.elrorio.inet.ssh.util;

import com.elrorio.inet.ssh.protocol.v2.authentication.ClientAuthentication;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.HostKeyVerificationService;
import com.elrorio.util.Guard;

import java.io.File;
import java.io.Serializable;
import java.security.KeyPair;

public class SshParameters implements Serializable {

    private static final KeyPairAssembler keyPairAssembler = new KeyPairAssembler();

    private static final int defaultPort = 22;
    private static final int defaultTimeout = 30000;

    private String proxyType;
    private String proxyHost;
    private int proxyPort;
    private String proxyUsername;
    private String proxyPassword;

    //SSH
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

    // token array set during class initialization
    private static String[] checkState;

    private static KeyPair loadKeyPair(File file, String passphrase) {
        try {
            return keyPairAssembler.restoreKeyPair(file, passphrase);
        } catch (Exception e) {
            throw new IllegalArgumentException(messages[19], e);
        }
    }

    public SshParameters(String proxyType, String proxyHost, int proxyPort,
                         String proxyUsername, String proxyPassword, String hostname, int port,
                         long connectionTimeout, long readingTimeout, Integer socketTrafficClass,
                         Boolean tcpNoDelay, HostKeyVerificationService hostKeyVerifier,
                         String username, String password, KeyPair keyPair,
                         ClientAuthentication clientAuthentication) {
        this.proxyType = proxyType;
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.proxyUsername = proxyUsername;
        this.proxyPassword = proxyPassword;
        Guard.notNull((Object) hostname);
        this.hostname = hostname;
        this.port = port;
        this.connectionTimeout = connectionTimeout;
        this.readingTimeout = readingTimeout;
        this.socketTrafficClass = socketTrafficClass;
        this.tcpNoDelay = tcpNoDelay;
        Guard.notNull(hostKeyVerifier);
        this.hostKeyVerifier = hostKeyVerifier;
        Guard.notNull((Object) username);
        this.username = username;
        this.password = password;
        this.keyPair = keyPair;
        this.clientAuthentication = clientAuthentication;
    }

    public SshParameters(String proxyType, String proxyHost, int proxyPort,
                         String proxyUsername, String proxyPassword, String hostname, int port,
                         long connectionTimeout, long readingTimeout, Integer socketTrafficClass,
                         Boolean tcpNoDelay,
                         HostKeyVerificationService hostKeyVerifier, String username, String password,
                         File keyPairFile, String passphrase, ClientAuthentication clientAuthentication) {
        this(proxyType, proxyHost, proxyPort, proxyUsername, proxyPassword, hostname, port, connectionTimeout, readingTimeout,
                socketTrafficClass, tcpNoDelay, hostKeyVerifier, username, password,
                keyPairFile != null ? loadKeyPair(keyPairFile, passphrase) : null, clientAuthentication);
    }

    public SshParameters(String host, int port, String username, String password,
                         KeyPair keyPair) {
        this(null, null, 0, null, null, host, port, defaultTimeout, defaultTimeout, null, true,
                HostKeyVerificationService.NULL, username, password, keyPair, null);
    }

    public SshParameters(String host, String username, String password, KeyPair keyPair) {
        this(host, defaultPort, username, password, keyPair);
    }

    public SshParameters(String host, int port, String username, String password,
                         File keyPairFile, String passphrase) {
        this(host, port, username, password, keyPairFile != null ? loadKeyPair(keyPairFile, passphrase) : null);
    }

    public SshParameters(String host, int port, String username, String password, File keyPairFile) {
        this(host, port, username, password, keyPairFile, "");
    }

    public SshParameters(String host, String username, String password, File keyPairFile) {
        this(host, defaultPort, username, password, keyPairFile);
    }

    public SshParameters(String host, int port, String username, File keyPairFile, String passphrase) {
        this(host, port, username, null, keyPairFile, passphrase);
    }

    public SshParameters(String host, String username, File keyPairFile, String passphrase) {
        this(host, defaultPort, username, keyPairFile, passphrase);
    }

    public SshParameters(String host, int port, String username, File keyPairFile) {
        this(host, port, username, keyPairFile, "");
    }

    public SshParameters(String host, String username, File keyPairFile) {
        this(host, defaultPort, username, keyPairFile);
    }

    public SshParameters(String host, int port, String username, String password) {
        this(host, port, username, password, null, "");
    }

    public SshParameters(String host, String username, String password) {
        this(host, defaultPort, username, password);
    }

    public SshParameters(SshParameters sshParameters) {
        this(sshParameters.proxyType, sshParameters.proxyHost, sshParameters.proxyPort, sshParameters.proxyUsername,
                sshParameters.proxyPassword, sshParameters.hostname, sshParameters.port, sshParameters.connectionTimeout,
                sshParameters.readingTimeout, sshParameters.socketTrafficClass, sshParameters.tcpNoDelay,
                sshParameters.hostKeyVerifier,
                sshParameters.username, sshParameters.password, sshParameters.keyPair, sshParameters.clientAuthentication);
    }

    // Accessors --------------------------------------

    /**
     * Returns the proxy type.
     * <p/>
     * <p>Implementation note: default value is <code>null</code>.
     *
     * @return proxy type
     */
    public String getProxyType() {
        return proxyType;
    }

    /**
     * Sets the proxy type.
     *
     * @param proxyType proxy type
     */
    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }

    /**
     * Returns the proxy host.
     * <p/>
     * <p>Implementation note: default value is <code>null</code>.
     *
     * @return proxy host
     */
    public String getProxyHost() {
        return proxyHost;
    }

    /**
     * Sets the proxy host.
     *
     * @param proxyHost proxy host
     */
    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    /**
     * Returns the proxy port.
     * <p/>
     * <p>Implementation note: default value is <code>0</code>.
     *
     * @return proxy port
     */
    public int getProxyPort() {
        return proxyPort;
    }

    /**
     * Sets the proxy port.
     *
     * @param proxyPort proxy port
     */
    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    /**
     * Returns the proxy username.
     * <p/>
     * <p>Implementation note: default value is <code>null</code>.
     *
     * @return proxy username
     */
    public String getProxyUsername() {
        return proxyUsername;
    }

    /**
     * Sets the proxy username.
     *
     * @param proxyUsername proxy username
     */
    public void setProxyUsername(String proxyUsername) {
        this.proxyUsername = proxyUsername;
    }

    /**
     * Returns the proxy username.
     * <p/>
     * <p>Implementation note: default value is <code>null</code>.
     *
     * @return proxy username
     */
    public String getProxyUserId() {
        return proxyUsername;
    }

    /**
     * Sets the proxy username.
     *
     * @param proxyUserId proxy username
     */
    public void setProxyUserId(String proxyUserId) {
        this.proxyUsername = proxyUserId;
    }

    /**
     * Returns the proxy password.
     * <p/>
     * <p>Implementation note: default value is <code>null</code>.
     *
     * @return proxy password
     */
    public String getProxyPassword() {
        return proxyPassword;
    }

    /**
     * Sets the proxy password.
     *
     * @param proxyPassword proxy password
     */
    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    /**
     * Returns the SSH host to connect to.
     *
     * @return SSH host
     */
    public String getHostname() {
        return hostname;
    }

    /**
     * Sets the SSH host to connect to.
     *
     * @param hostname SSH host
     */
    public void setHostname(String hostname) {
        Guard.notNull((Object) hostname);
        this.hostname = hostname;
    }

    /**
     * Returns the SSH host to connect to.
     *
     * @return SSH host
     */
    public String getSshHostname() {
        return hostname;
    }

    /**
     * Sets the SSH host to connect to.
     *
     * @param sshHostname SSH host
     */
    public void setSshHostname(String sshHostname) {
        Guard.notNull((Object) sshHostname);
        this.hostname = sshHostname;
    }

    /**
     * Returns the SSH port.
     * <p/>
     * <p>Implementation note: default value is <code>22</code>.
     *
     * @return SSH port
     */
    public int getPort() {
        return port;
    }

    /**
     * Sets the SSH port.
     *
     * @param port SSH port
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Returns the SSH port.
     * <p/>
     * <p>Implementation note: default value is <code>22</code>.
     *
     * @return SSH port
     */
    public int getSshPort() {
        return port;
    }

    /**
     * Sets the SSH port.
     *
     * @param sshPort SSH port
     */
    public void setSshPort(int sshPort) {
        this.port = sshPort;
    }

    /**
     * Returns the connection timeout.
     * <p/>
     * <p>Implementation note: default value is <code>30000</code>.
     *
     * @return connection timeout
     */
    public long getConnectionTimeout() {
        return connectionTimeout;
    }

    /**
     * Sets the connection timeout.
     *
     * @param connectionTimeout connection timeout
     */
    public void setConnectionTimeout(long connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    /**
     * Returns the reading timeout.
     * <p/>
     * <p>Implementation note: default value is <code>30000</code>.
     *
     * @return reading timeout
     */
    public long getReadingTimeout() {
        return readingTimeout;
    }

    /**
     * Sets the reading timeout.
     *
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
     * Gets the host key verifier.
     *
     * @return host key verifier
     */
    public HostKeyVerificationService getHostKeyVerifier() {
        return hostKeyVerifier;
    }

    /**
     * Sets the host key verifier.
     *
     * @param hostKeyVerifier host key verifier instance
     */
    public void setHostKeyVerifier(HostKeyVerificationService hostKeyVerifier) {
        Guard.notNull(hostKeyVerifier);
        this.hostKeyVerifier = hostKeyVerifier;
    }

    /**
     * Returns the SSH username.
     *
     * @return SSH username
     */
    public String getUsername() {
        return username;
    }

    /**
     * Sets the SSH username.
     *
     * @param username SSH username
     */
    public void setUsername(String username) {
        Guard.notNull((Object) username);
        this.username = username;
    }

    /**
     * Returns the SSH username.
     *
     * @return SSH username
     */
    public String getSshUsername() {
        return username;
    }

    /**
     * Sets the SSH username.
     *
     * @param sshUsername SSH username
     */
    public void setSshUsername(String sshUsername) {
        Guard.notNull((Object) sshUsername);
        this.username = sshUsername;
    }

    /**
     * Returns the SSH password.
     * <p/>
     * <p>Implementation note: default value is <code>null</code>.
     *
     * @return SSH password
     */
    public String getPassword() {
        return password;
    }

    /**
     * Sets the SSH password.
     *
     * @param password SSH password
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns the SSH password.
     * <p/>
     * <p>Implementation note: default value is <code>null</code>.
     *
     * @return SSH password
     */
    public String getSshPassword() {
        return password;
    }

    /**
     * Sets the SSH password.
     *
     * @param sshPassword SSH password
     */
    public void setSshPassword(String sshPassword) {
        this.password = sshPassword;
    }

    /**
     * Returns the SSH key pair.
     *
     * @return SSH key pair
     */
    public KeyPair getKeyPair() {
        return keyPair;
    }

    /**
     * Sets the SSH key pair.
     *
     * @param keyPair the SSH key pair
     */
    public void setKeyPair(KeyPair keyPair) {
        this.keyPair = keyPair;
    }

    public void setPrivateKey(File file, String passphrase) {
        keyPair = loadKeyPair(file, passphrase);
    }

    public void setPrivateKey(File file) {
        setPrivateKey(file, "");
    }

    public void setPrivateKey(String file, String passphrase) {
        try {
            keyPair = keyPairAssembler.restoreKeyPair(file, passphrase);
        } catch (Exception e) {
            throw new IllegalArgumentException(messages[20], e);
        }
    }

    public void setPrivateKey(String file) {
        setPrivateKey(file, "");
    }

    public ClientAuthentication getClientAuthentication() {
        return clientAuthentication;
    }

    public void setClientAuthentication(ClientAuthentication clientAuthentication) {
        this.clientAuthentication = clientAuthentication;
    }

    public static void setCheckState(String[] checkState) {
        SshParameters.checkState = checkState;
    }

    public static String[] getCheckState() {
        return checkState;
    }

    ///////////////
    // object

    private static final String[] messages;

    @Override
    public String toString() {
        return messages[6] +
                proxyType + '\'' + messages[0] +
                proxyHost + '\'' + messages[5] +
                proxyPort + messages[11] + proxyUsername + '\'' + messages[7] +
                (proxyPassword != null ? messages[13] : messages[2]) + '\'' + messages[9] + hostname + '\'' + messages[10] + port +

                messages[14] + connectionTimeout + messages[18] + readingTimeout + messages[4] + socketTrafficClass + messages[3] +
                tcpNoDelay + messages[17] + hostKeyVerifier + messages[8] + username + '\'' + messages[12] + (password != null ? messages[1] : messages[16]) +
                '\'' + messages[15] + keyPair + messages[21] + clientAuthentication + '}';
    }

    // decodes one chunk of the packed message strings
    private static String decode(String chunk, int seed) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 98;
                    break;
                case 2:
                    mask = 86;
                    break;
                case 3:
                    mask = 37;
                    break;
                case 4:
                    mask = 100;
                    break;
                case 5:
                    mask = 62;
                    break;
                default:
                    mask = 36;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ mask));
        }
        return new String(chars).intern();
    }

    static {
        setCheckState(new String[2]);
        String[] decoded = new String[22];
        int count = 0;

        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 13;
        int offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(packed.substring(offset, offset + chunkLength), 16);
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }

        packed = "";
        packedLength = packed.length();
        chunkLength = 23;
        offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(packed.substring(offset, offset + chunkLength), 13);
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }

        messages = decoded;
    }
}
