/*
 * Holds the settings an SSH client connection needs: optional proxy details, target host and port,
 * timeouts, socket options, the host-key verifier, and login credentials as a password and/or key
 * pair with its public-key algorithm. Every constructor ends in the full seventeen-argument
 * constructor, which checks hostname, host-key verifier and username with
 * Parameters.assertNotNull. The short forms pass through the five-argument KeyPair constructor,
 * which fills in no proxy, port 22 where none is given, 30000 for both timeouts, TCP no-delay on
 * and HostKeyVerificationService.NULL. Private keys given as files or paths become a KeyPair
 * through one shared KeyPairAssembler, and load failures are rethrown as IllegalArgumentException.
 */
package com.elrorio.inet.ssh.util;

import com.elrorio.inet.ssh.protocol.v2.authentication.ClientAuthentication;
import com.elrorio.inet.ssh.protocol.v2.messages.PublicKeyAlgorithm;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.HostKeyVerificationService;
import com.elrorio.util.Parameters;

import java.io.File;
import java.io.Serializable;
import java.security.KeyPair;

/**
 * Provides connection properties for SSH client.
 * <p/>
 * Parameters:<br/>
 * <ul>
 * <li>proxyType: type of proxy to be used</li>
 * <li>proxyHost: host of proxy to be used</li>
 * <li>proxyPort: port of proxy to be used</li>
 * <li>proxyUsername: username for proxy server</li>
 * <li>proxyPassword: password for proxy server</li>
 * <li>hostname: name of the host to connect</li>
 * <li>port: port on host to connect</li>
 * <li>connectionTimeout: timeout for establishing connection</li>
 * <li>readingTimeout: timeout for reading data</li>
 * <li>socketTrafficClass: traffic class for packets sent from the socket</li>
 * <li>tcpNoDelay: to turn on/off TCP no delay for the underlying TCP transport</li>
 * <li>hostKeyVerifier: service used to verify the host key</li>
 * <li>username: username to be used on connecting to host</li>
 * <li>password: password for username</li>
 * <li>keyPair: key pair, whose public key is associated with username on the host</li>
 * <li>publicKeyAlgorithm: algorithm of the public key</li>
 * <li>clientAuthentication: authentication used for establishing session</li>
 * </ul>
 */
public class SshParameters implements Serializable {

    /**
     * Used by every constructor that takes no port argument.
     */
    private static final int defaultPort = 22;
    /**
     * Applied to both the connection and the reading timeout by the short constructors.
     */
    private static final int defaultTimeout = 30000;
    /**
     * One instance shared by all objects and by the static loadKeyPair. It is created at the end
     * of the static initializer, after the string table is built.
     */
    private static final KeyPairAssembler keyPairAssembler;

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
     * Boxed so it can hold null. The short constructors leave the traffic class null and set
     * no-delay to true.
     */
    private Integer socketTrafficClass;
    private Boolean tcpNoDelay;
    private HostKeyVerificationService hostKeyVerifier;
    private String username;
    private String password;
    /**
     * Null when only a password is supplied or when a null key file was given.
     */
    private KeyPair keyPair;
    private PublicKeyAlgorithm publicKeyAlgorithm;
    private ClientAuthentication clientAuthentication;

    /**
     * Twenty-two entries built once by the static initializer. Error messages and toString pick
     * entries by fixed index, so the order of decoded segments matters.
     */
    private static final String[] strings;

    // Decodes the string table used in error messages and toString.
    static {
        // Each decoded segment fills the next slot. More than 22 segments would overflow this
        // array.
        String[] decoded = new String[22];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        // The first segment of each block has a fixed length; every later length is read from the
        // character that follows the previous segment.
        int segmentLength = 12;
        // Starts at -1 because the loop increments position before reading. This makes the first
        // read start at 0 and later reads skip the length character.
        int position = -1;
        int xorBase = 1;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                // The per-character key cycles through seven constants by the character's index
                // within its segment, then is XORed with the current block's base value.
                switch (index % 7) {
                    case 0:
                        key = 63;
                        break;
                    case 1:
                        key = 103;
                        break;
                    case 2:
                        key = 123;
                        break;
                    case 3:
                        key = 14;
                        break;
                    case 4:
                        key = 66;
                        break;
                    case 5:
                        key = 25;
                        break;
                    default:
                        key = 105;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (xorBase ^ key));
                index++;
            } while (index < chars.length);
            // Interned so equal decoded texts share one String instance.
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            // While data remains, the character at position gives the next segment length. Once
            // the first block is used up, the loop switches to the second block exactly once and
            // stops after that block.
            if (position < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = ""
                    .length();
            // The second block begins with a fixed segment length of 23 and a base value of 13
            // instead of 1.
            segmentLength = 23;
            position = -1;
            xorBase = 13;
            secondBlock = true;
        }
        strings = decoded;
        keyPairAssembler = new KeyPairAssembler();
    }

    /**
     * Static so constructors can call it inside their this(...) argument lists before the instance
     * exists. Any exception from the assembler becomes an IllegalArgumentException carrying table
     * entry 3 as the message and the original exception as the cause.
     */
    private static KeyPair loadKeyPair(File privateKey, String passphrase) {
        try {
            return keyPairAssembler.restoreKeyPair(privateKey, passphrase);
        } catch (Exception e) {
            throw new IllegalArgumentException(SshParameters.strings[3], e);
        }
    }

    /**
     * Only hostname, host-key verifier and username are checked. Every other value, nulls and
     * unchecked port or timeout numbers included, is stored as given.
     */
    public SshParameters(String proxyType, String proxyHost, int proxyPort, String proxyUsername,
            String proxyPassword, String hostname, int port, long connectionTimeout, long readingTimeout,
            Integer socketTrafficClass, Boolean tcpNoDelay, HostKeyVerificationService hostKeyVerifier,
            String username, String password, KeyPair keyPair, PublicKeyAlgorithm publicKeyAlgorithm,
            ClientAuthentication clientAuthentication) {

        this.proxyType = proxyType;
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.proxyUsername = proxyUsername;
        this.proxyPassword = proxyPassword;
        Parameters.assertNotNull(hostname);
        this.hostname = hostname;
        this.port = port;
        this.connectionTimeout = connectionTimeout;
        this.readingTimeout = readingTimeout;
        this.socketTrafficClass = socketTrafficClass;
        this.tcpNoDelay = tcpNoDelay;
        Parameters.assertNotNull(hostKeyVerifier);
        this.hostKeyVerifier = hostKeyVerifier;
        Parameters.assertNotNull(username);
        this.username = username;
        this.password = password;
        this.keyPair = keyPair;
        this.publicKeyAlgorithm = publicKeyAlgorithm;
        this.clientAuthentication = clientAuthentication;
    }

    public SshParameters(String proxyType, String proxyHost, int proxyPort, String proxyUsername,
            String proxyPassword, String hostname, int port, long connectionTimeout, long readingTimeout,
            Integer socketTrafficClass, Boolean tcpNoDelay, HostKeyVerificationService hostKeyVerifier,
            String username, String password, File privateKey, String passphrase,
            PublicKeyAlgorithm publicKeyAlgorithm, ClientAuthentication clientAuthentication) {

        // The key file is loaded only when it is non-null; a null file gives a null key pair. The
        // public-key algorithm is passed through as given, not derived from the loaded key.
        this(proxyType, proxyHost, proxyPort, proxyUsername, proxyPassword, hostname, port, connectionTimeout,
                readingTimeout, socketTrafficClass, tcpNoDelay, hostKeyVerifier, username, password,
                privateKey != null ? loadKeyPair(privateKey, passphrase) : null, publicKeyAlgorithm,
                clientAuthentication
        );
    }

    public SshParameters(String hostname, int port, String username, String password, KeyPair keyPair) {
        // When a key pair is given, the algorithm comes from its public key through
        // PublicKeyAlgorithm.algorithmFor. With no key pair it falls back to RSA. The proxy fields
        // are null with port 0, and client authentication is null.
        this(null, null, 0, null, null, hostname, port, defaultTimeout, defaultTimeout, null, true,
                HostKeyVerificationService.NULL, username, password, keyPair,
                keyPair != null ? PublicKeyAlgorithm.algorithmFor(keyPair.getPublic()) : PublicKeyAlgorithm.RSA, null
        );
    }

    public SshParameters(String hostname, String username, String password, KeyPair keyPair) {
        this(hostname, defaultPort, username, password, keyPair);
    }

    public SshParameters(String hostname, int port, String username, String password, File privateKey,
            String passphrase) {
        // A null file skips loading, so the passphrase is then ignored.
        this(hostname, port, username, password, privateKey != null ? loadKeyPair(privateKey,
                passphrase) : null);
    }

    public SshParameters(String hostname, int port, String username, String password, File privateKey) {
        // A key file without a passphrase is loaded with an empty passphrase.
        this(hostname, port, username, password, privateKey, "");
    }

    public SshParameters(String hostname, String username, String password, File privateKey) {
        this(hostname, defaultPort, username, password, privateKey);
    }

    public SshParameters(String hostname, int port, String username, File privateKey, String passphrase) {
        // Key-only login: the password is null.
        this(hostname, port, username, null, privateKey, passphrase);
    }

    public SshParameters(String hostname, String username, File privateKey, String passphrase) {
        this(hostname, defaultPort, username, privateKey, passphrase);
    }

    public SshParameters(String hostname, int port, String username, File privateKey) {
        this(hostname, port, username, privateKey, "");
    }

    public SshParameters(String hostname, String username, File privateKey) {
        this(hostname, defaultPort, username, privateKey);
    }

    public SshParameters(String hostname, int port, String username, String password) {
        // Password-only login: the null file means no key is loaded, so the algorithm falls back
        // to RSA in the KeyPair constructor.
        this(hostname, port, username, password, null, "");
    }

    public SshParameters(String hostname, String username, String password) {
        this(hostname, defaultPort, username, password);
    }

    /**
     * Copies field references, so the copy shares the same KeyPair, verifier and
     * client-authentication objects. Reassigning a field through a setter on one object leaves the
     * other unchanged.
     */
    public SshParameters(SshParameters other) {
        this(other.proxyType, other.proxyHost, other.proxyPort, other.proxyUsername, other.proxyPassword,
                other.hostname, other.port, other.connectionTimeout, other.readingTimeout,
                other.socketTrafficClass, other.tcpNoDelay, other.hostKeyVerifier, other.username,
                other.password, other.keyPair, other.publicKeyAlgorithm, other.clientAuthentication
        );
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
     * Alias over the same proxyUsername field as getProxyUsername.
     */
    public String getProxyUserId() {
        return proxyUsername;
    }

    public void setProxyUserId(String id) {
        proxyUsername = id;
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
        // Keeps the constructor's rule that hostname is never set to null.
        Parameters.assertNotNull(hostname);
        this.hostname = hostname;
    }

    /**
     * Alias of getHostname; its setter applies the same null check.
     */
    public String getSshHostname() {
        return hostname;
    }

    public void setSshHostname(String hostname) {
        Parameters.assertNotNull(hostname);
        this.hostname = hostname;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Alias over the same port field as getPort.
     */
    public int getSshPort() {
        return port;
    }

    public void setSshPort(int port) {
        this.port = port;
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
        Parameters.assertNotNull(hostKeyVerifier);
        this.hostKeyVerifier = hostKeyVerifier;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        Parameters.assertNotNull(username);
        this.username = username;
    }

    /**
     * Alias of getUsername; its setter keeps the same non-null rule.
     */
    public String getSshUsername() {
        return username;
    }

    public void setSshUsername(String username) {
        Parameters.assertNotNull(username);
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Alias over the same password field as getPassword.
     */
    public String getSshPassword() {
        return password;
    }

    public void setSshPassword(String password) {
        this.password = password;
    }

    public KeyPair getKeyPair() {
        return keyPair;
    }

    public void setKeyPair(KeyPair keyPair) {
        this.keyPair = keyPair;
    }

    /**
     * Replaces the key pair through loadKeyPair, with the same exception wrapping. The public-key
     * algorithm is left unchanged.
     */
    public void setPrivateKey(File privateKey, String passphrase) {
        keyPair = loadKeyPair(privateKey, passphrase);
    }

    public void setPrivateKey(File privateKey) {
        setPrivateKey(privateKey, "");
    }

    /**
     * Same as the File variant but reads from a path string, and failures carry table entry 20 as
     * the message instead of entry 3.
     */
    public void setPrivateKey(String path, String passphrase) {
        try {
            keyPair = keyPairAssembler.restoreKeyPair(path, passphrase);
        } catch (Exception e) {
            throw new IllegalArgumentException(SshParameters.strings[20], e);
        }
    }

    public void setPrivateKey(String path) {
        setPrivateKey(path, "");
    }

    public PublicKeyAlgorithm getPublicKeyAlgorithm() {
        return publicKeyAlgorithm;
    }

    public void setPublicKeyAlgorithm(PublicKeyAlgorithm publicKeyAlgorithm) {
        this.publicKeyAlgorithm = publicKeyAlgorithm;
    }

    public ClientAuthentication getClientAuthentication() {
        return clientAuthentication;
    }

    public void setClientAuthentication(ClientAuthentication clientAuthentication) {
        this.clientAuthentication = clientAuthentication;
    }

    @Override
    public String toString() {
        // Neither password value is ever concatenated. Each one only selects between two table
        // entries depending on whether it is null. The key pair, verifier and client
        // authentication are rendered through their own toString.
        return strings[21] + proxyType + '\'' + strings[15] + proxyHost + '\'' + strings[13] + proxyPort + strings
                        [16] + proxyUsername + '\'' + strings[5] + (proxyPassword != null ? strings[8] : strings[14]
                ) + '\'' + strings[9] + hostname + '\'' + strings[19] + port
                + strings[7] + connectionTimeout + strings[17]
                + readingTimeout + strings[12] + socketTrafficClass + strings[2] + tcpNoDelay + strings[1]
                + hostKeyVerifier + strings[0] + username + '\'' + strings[6]
                + (password != null ? strings[4] : strings[11]
                ) + '\'' + strings[18] + keyPair + strings[10]
                + clientAuthentication + '}';
    }
}
