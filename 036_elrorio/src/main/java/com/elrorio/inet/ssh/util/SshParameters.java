/*
 * Holds the settings for one SSH connection: an optional proxy, the target host and port, two
 * timeouts, socket options, a host key verifier, and the credentials (password, key pair and a
 * client authentication object). Every constructor chains down to the sixteen-argument one, which
 * rejects a null hostname, host key verifier or username. Key files become a KeyPair through one
 * static KeyPairAssembler, either while constructing or later through setPrivateKey. Any failure
 * there becomes an IllegalArgumentException. The object stays mutable, and several pairs of alias
 * accessors read and write the same field.
 */
package com.elrorio.inet.ssh.util;

import com.elrorio.inet.ssh.protocol.v2.authentication.ClientAuthentication;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.HostKeyVerificationService;
import com.elrorio.util.Preconditions;

import java.io.File;
import java.io.Serializable;
import java.security.KeyPair;

public class SshParameters implements Serializable {

    /**
     * Port used by the constructors that take no port argument.
     */
    private static final int DEFAULT_PORT = 22;
    /**
     * Evaluates to 30000 and is used for both the connection and the reading timeout by the
     * five-argument constructor and every constructor that chains to it.
     */
    private static final int DEFAULT_TIMEOUT = 30 * 1000;

    /**
     * Filled once by the static block; entry 0 is the message for key loading failures, and
     * entries 1 to 18 are the labels that toString joins between field values.
     */
    private static final String[] strings;

    /**
     * One assembler shared by all instances, used by loadKeyPair and by the filename overload of
     * setPrivateKey.
     */
    private static final KeyPairAssembler keyPairAssembler;

    /**
     * The proxy fields are stored without checks; the short constructors leave them null and
     * proxyPort at 0.
     */
    private String proxyType;
    private String proxyHost;
    private int proxyPort;
    private String proxyUsername;
    private String proxyPassword;
    private String hostname;
    private int port;
    private long connectionTimeout;
    private long readingTimeout;
    /**
     * Boxed so they can be null, which is what the short constructors leave in them.
     */
    private Integer socketTrafficClass;
    private Boolean tcpNoDelay;
    private HostKeyVerificationService hostKeyVerifier;
    private String username;
    private String password;
    /**
     * Null when no key pair or key file was supplied.
     */
    private KeyPair keyPair;
    private ClientAuthentication clientAuthentication;

    static {
        // The table has 19 entries, matching indices 0 to 18 used elsewhere; each is passed
        // through decode exactly once at class load.
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        strings = decoded;
        keyPairAssembler = new KeyPairAssembler();
    }

    // Reverses the XOR encoding of the string table, cycling over five key values.
    private static String decode(String encoded) {
        // toCharArray returns a fresh array, so the argument string is left untouched; the key
        // repeats every five characters, e.g. index 7 takes the case 2 key because 7 % 5 = 2.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // intern returns the pooled instance, so equal results share one String object.
        return new String(chars).intern();
    }

    /**
     * Wraps any exception from the assembler, with the original kept as the cause, so callers see
     * a single unchecked type.
     */
    private static KeyPair loadKeyPair(File keyFile, String passphrase) {
        try {
            return keyPairAssembler.restoreKeyPair(keyFile, passphrase);
        } catch (Exception e) {
            throw new IllegalArgumentException(strings[0], e);
        }
    }

    /**
     * All other constructors end here; only hostname, hostKeyVerifier and username are checked,
     * and everything else, including a port of 0 or negative timeouts, is stored as given.
     */
    public SshParameters(String proxyType, String proxyHost, int proxyPort, String proxyUsername, String proxyPassword,
                         String hostname, int port, long connectionTimeout, long readingTimeout,
                         Integer socketTrafficClass, Boolean tcpNoDelay, HostKeyVerificationService hostKeyVerifier,
                         String username, String password, KeyPair keyPair, ClientAuthentication clientAuthentication) {
        this.proxyType = proxyType;
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.proxyUsername = proxyUsername;
        this.proxyPassword = proxyPassword;
        Preconditions.checkNotNull((Object) hostname);
        this.hostname = hostname;
        this.port = port;
        this.connectionTimeout = connectionTimeout;
        this.readingTimeout = readingTimeout;
        this.socketTrafficClass = socketTrafficClass;
        this.tcpNoDelay = tcpNoDelay;
        Preconditions.checkNotNull(hostKeyVerifier);
        this.hostKeyVerifier = hostKeyVerifier;
        Preconditions.checkNotNull((Object) username);
        this.username = username;
        this.password = password;
        this.keyPair = keyPair;
        this.clientAuthentication = clientAuthentication;
    }

    public SshParameters(String proxyType, String proxyHost, int proxyPort, String proxyUsername, String proxyPassword,
                         String hostname, int port, long connectionTimeout, long readingTimeout,
                         Integer socketTrafficClass, Boolean tcpNoDelay, HostKeyVerificationService hostKeyVerifier,
                         String username, String password, File keyFile, String passphrase,
                         ClientAuthentication clientAuthentication) {
        // The key file is read only when it is non-null; a null file yields a null keyPair rather
        // than an error.
        this(proxyType, proxyHost, proxyPort, proxyUsername, proxyPassword, hostname, port, connectionTimeout,
                readingTimeout, socketTrafficClass, tcpNoDelay, hostKeyVerifier, username, password,
                keyFile != null ? loadKeyPair(keyFile, passphrase) : null, clientAuthentication);
    }

    public SshParameters(String hostname, int port, String username, String password, KeyPair keyPair) {
        // Defaults: no proxy (null type and host, port 0), both timeouts DEFAULT_TIMEOUT, null
        // socket options, HostKeyVerificationService.NULL as verifier and no client
        // authentication.
        this(null, null, 0, null, null, hostname, port, DEFAULT_TIMEOUT, DEFAULT_TIMEOUT, null, null,
                HostKeyVerificationService.NULL, username, password, keyPair, null);
    }

    public SshParameters(String hostname, String username, String password, KeyPair keyPair) {
        this(hostname, DEFAULT_PORT, username, password, keyPair);
    }

    public SshParameters(String hostname, int port, String username, String password, File keyFile, String passphrase) {
        // Same rule as the full file constructor: a null keyFile skips loading and the passphrase
        // is ignored.
        this(hostname, port, username, password, keyFile != null ? loadKeyPair(keyFile, passphrase) : null);
    }

    public SshParameters(String hostname, int port, String username, String password, File keyFile) {
        // Supplies an empty passphrase when none is given.
        this(hostname, port, username, password, keyFile, "");
    }

    public SshParameters(String hostname, String username, String password, File keyFile) {
        this(hostname, DEFAULT_PORT, username, password, keyFile);
    }

    public SshParameters(String hostname, int port, String username, File keyFile, String passphrase) {
        // Key-only form: password is null.
        this(hostname, port, username, null, keyFile, passphrase);
    }

    public SshParameters(String hostname, String username, File keyFile, String passphrase) {
        this(hostname, DEFAULT_PORT, username, keyFile, passphrase);
    }

    public SshParameters(String hostname, int port, String username, File keyFile) {
        this(hostname, port, username, keyFile, "");
    }

    public SshParameters(String hostname, String username, File keyFile) {
        this(hostname, DEFAULT_PORT, username, keyFile);
    }

    public SshParameters(String hostname, int port, String username, String password) {
        // keyFile is null, so nothing is loaded, keyPair ends null and the empty passphrase goes
        // unused.
        this(hostname, port, username, password, null, "");
    }

    public SshParameters(String hostname, String username, String password) {
        this(hostname, DEFAULT_PORT, username, password);
    }

    /**
     * Copies field references, so the copy shares the same KeyPair, verifier and authentication
     * objects; the null checks run again on the copied values.
     */
    public SshParameters(SshParameters parameters) {
        this(parameters.proxyType, parameters.proxyHost, parameters.proxyPort, parameters.proxyUsername,
                parameters.proxyPassword, parameters.hostname, parameters.port, parameters.connectionTimeout,
                parameters.readingTimeout, parameters.socketTrafficClass, parameters.tcpNoDelay,
                parameters.hostKeyVerifier, parameters.username, parameters.password, parameters.keyPair,
                parameters.clientAuthentication);
    }

    public String getProxyType() {
        return proxyType;
    }

    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    public String getProxyUsername() {
        return proxyUsername;
    }

    public void setProxyUsername(String proxyUsername) {
        this.proxyUsername = proxyUsername;
    }

    /**
     * Alias of the proxyUsername accessors; both pairs read and write one field.
     */
    public String getProxyUserId() {
        return proxyUsername;
    }

    public void setProxyUserId(String proxyUserId) {
        this.proxyUsername = proxyUserId;
    }

    public String getProxyPassword() {
        return proxyPassword;
    }

    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        Preconditions.checkNotNull((Object) hostname);
        this.hostname = hostname;
    }

    /**
     * Alias of getHostname and setHostname, with the same null check.
     */
    public String getSshHostname() {
        return hostname;
    }

    public void setSshHostname(String hostname) {
        Preconditions.checkNotNull((Object) hostname);
        this.hostname = hostname;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Alias of the port accessors; neither pair checks the range.
     */
    public int getSshPort() {
        return port;
    }

    public void setSshPort(int sshPort) {
        this.port = sshPort;
    }

    public long getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(long connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public long getReadingTimeout() {
        return readingTimeout;
    }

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

    public HostKeyVerificationService getHostKeyVerifier() {
        return hostKeyVerifier;
    }

    public void setHostKeyVerifier(HostKeyVerificationService hostKeyVerifier) {
        // Same non-null rule as the constructor, so a built instance never holds a null verifier.
        Preconditions.checkNotNull(hostKeyVerifier);
        this.hostKeyVerifier = hostKeyVerifier;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        // Both username setters keep the constructor's non-null rule.
        Preconditions.checkNotNull((Object) username);
        this.username = username;
    }

    public String getSshUsername() {
        return username;
    }

    public void setSshUsername(String sshUsername) {
        Preconditions.checkNotNull((Object) sshUsername);
        this.username = sshUsername;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSshPassword() {
        return password;
    }

    public void setSshPassword(String sshPassword) {
        this.password = sshPassword;
    }

    public KeyPair getKeyPair() {
        return keyPair;
    }

    public void setKeyPair(KeyPair keyPair) {
        this.keyPair = keyPair;
    }

    public void setPrivateKey(File keyFile, String passphrase) {
        // If loading throws, the assignment never runs and the previous keyPair stays in place.
        this.keyPair = loadKeyPair(keyFile, passphrase);
    }

    public void setPrivateKey(File keyFile) {
        // Delegates with an empty passphrase.
        this.setPrivateKey(keyFile, "");
    }

    public void setPrivateKey(String keyFilename, String passphrase) {
        try {
            // Uses the filename overload of restoreKeyPair and wraps failures the same way
            // loadKeyPair does; on failure keyPair is unchanged.
            this.keyPair = keyPairAssembler.restoreKeyPair(keyFilename, passphrase);
        } catch (Exception e) {
            throw new IllegalArgumentException(strings[0], e);
        }
    }

    public void setPrivateKey(String keyFilename) {
        // Delegates with an empty passphrase.
        this.setPrivateKey(keyFilename, "");
    }

    public ClientAuthentication getClientAuthentication() {
        return clientAuthentication;
    }

    public void setClientAuthentication(ClientAuthentication clientAuthentication) {
        this.clientAuthentication = clientAuthentication;
    }

    @Override
    public String toString() {
        // Each field value follows its label from the table. For proxyPassword and password, only
        // a choice between strings[4] and strings[13] appears, depending on whether the value is
        // null, and the value itself is never appended. Other objects, including keyPair, appear
        // through their own toString.
        return strings[14] + proxyType + '\'' + strings[11] + proxyHost + '\'' + strings[18] + proxyPort + strings[8]
                + proxyUsername + '\'' + strings[10] + (proxyPassword != null ? strings[4] : strings[13]) + '\''
                + strings[17] + hostname + '\'' + strings[6] + port + strings[12] + connectionTimeout + strings[7]
                + readingTimeout + strings[1] + socketTrafficClass + strings[16] + tcpNoDelay + strings[15]
                + hostKeyVerifier + strings[3] + username + '\'' + strings[9]
                + (password != null ? strings[4] : strings[13]) + '\'' + strings[5] + keyPair + strings[2]
                + clientAuthentication + '}';
    }
}
