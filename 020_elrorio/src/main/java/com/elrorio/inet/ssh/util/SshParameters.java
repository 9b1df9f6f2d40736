/*
 * Holds the settings an SSH client needs: an optional proxy, the target host and port, timeouts,
 * socket options, a host-key verifier, the username and its credentials (password and/or key
 * pair), the public-key algorithm and the client authentication. Every constructor ends up in the
 * seventeen-argument one, which rejects a null hostname, verifier or username through
 * Checks.notNull. The short forms fill in port 22, 30000 for both timeouts, TCP no-delay on,
 * HostKeyVerificationService.NULL and an algorithm taken from the key. Key files are read through
 * one shared static KeyPairAssembler, and any failure there comes back as
 * IllegalArgumentException.
 */
package com.elrorio.inet.ssh.util;

import com.elrorio.inet.ssh.protocol.v2.authentication.ClientAuthentication;
import com.elrorio.inet.ssh.protocol.v2.messages.PublicKeyAlgorithm;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.HostKeyVerificationService;
import com.elrorio.util.Checks;

import java.io.File;
import java.io.Serializable;
import java.security.KeyPair;

public class SshParameters implements Serializable {
    /**
     * Used by every overload that takes no port argument.
     */
    private static final int defaultPort = 22;
    /**
     * The short constructor uses it for both the connection timeout and the reading timeout.
     */
    private static final int defaultTimeout = 30000;
    /**
     * One instance serves all SshParameters objects; being static, it is not part of the
     * serialized state.
     */
    private static final KeyPairAssembler keyPairAssembler;
    /**
     * The short constructors leave all proxy fields null and the proxy port 0.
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
     * Boxed, so null can be stored; the short constructors pass null here.
     */
    private Integer socketTrafficClass;
    /**
     * Boxed like the traffic class, but the short constructors always pass true.
     */
    private Boolean tcpNoDelay;
    /**
     * Checked with Checks.notNull both in the full constructor and in its setter.
     */
    private HostKeyVerificationService hostKeyVerifier;
    private String username;
    private String password;
    /**
     * Null when only a password is given, e.g. (host, user, pass) passes a null file down to the
     * five-argument constructor.
     */
    private KeyPair keyPair;
    /**
     * Derived from the key's public key by the short constructor, RSA when there is no key; later
     * key changes do not update it.
     */
    private PublicKeyAlgorithm publicKeyAlgorithm;
    private ClientAuthentication clientAuthentication;
    /**
     * Filled once in the static block; read by toString and by both key-loading error paths.
     */
    private static final String[] strings;

    static {
        // Sized for indices 0 to 21, the highest index toString reads.
        String[] decoded = new String[22];
        int count = decodeStrings(decoded, 0, "", 17, 82);
        // The second call starts writing at the index the first call returned, so the two batches
        // fill the table back to back.
        decodeStrings(decoded, count, "", 23, 47);
        strings = decoded;
        // Assigned after the string table, so the table is ready before any key loading can need
        // its messages.
        keyPairAssembler = new KeyPairAssembler();
    }

    // Splits the packed text into length-prefixed chunks and XOR-decodes each one into the table.
    private static int decodeStrings(String[] target, int index, String encoded, int firstLength, int key) {
        int length = firstLength;
        // Starts at -1 because the loop increments before reading, so the first chunk begins at
        // position 0.
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + length).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 1;
                        break;
                    case 1:
                        mask = 119;
                        break;
                    case 2:
                        mask = 18;
                        break;
                    case 3:
                        mask = 121;
                        break;
                    case 4:
                        mask = 23;
                        break;
                    case 5:
                        mask = 39;
                        break;
                    default:
                        mask = 16;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            }
            target[index++] = new String(chars).intern();
            // Returns the next free slot so a following call can append to the same array.
            if ((offset += length) >= encoded.length()) {
                return index;
            }
            // The character after a chunk holds the next chunk's length; the increment at the top
            // of the loop then skips past it.
            length = encoded.charAt(offset);
        }
    }

    /**
     * Wraps any exception from the assembler in IllegalArgumentException and keeps the original as
     * its cause, so callers only have one exception type to handle.
     */
    private static KeyPair loadKeyPair(File keyFile, String keyPassphrase) {
        try {
            return keyPairAssembler.restoreKeyPair(keyFile, keyPassphrase);
        } catch (Exception ex) {
            throw new IllegalArgumentException(strings[4], ex);
        }
    }

    /**
     * Only hostname, hostKeyVerifier and username are checked; null password, key pair, algorithm
     * or authentication and any port or timeout value are stored as given.
     */
    public SshParameters(String proxyType, String proxyHost, int proxyPort, String proxyUsername, String proxyPassword,
        String hostname, int port, long connectionTimeout, long readingTimeout, Integer socketTrafficClass,
        Boolean tcpNoDelay, HostKeyVerificationService hostKeyVerifier, String username, String password,
        KeyPair keyPair, PublicKeyAlgorithm publicKeyAlgorithm, ClientAuthentication clientAuthentication) {
        this.proxyType = proxyType;
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.proxyUsername = proxyUsername;
        this.proxyPassword = proxyPassword;
        Checks.notNull((Object) hostname);
        this.hostname = hostname;
        this.port = port;
        this.connectionTimeout = connectionTimeout;
        this.readingTimeout = readingTimeout;
        this.socketTrafficClass = socketTrafficClass;
        this.tcpNoDelay = tcpNoDelay;
        Checks.notNull(hostKeyVerifier);
        this.hostKeyVerifier = hostKeyVerifier;
        Checks.notNull((Object) username);
        this.username = username;
        this.password = password;
        this.keyPair = keyPair;
        this.publicKeyAlgorithm = publicKeyAlgorithm;
        this.clientAuthentication = clientAuthentication;
    }

    /**
     * A null file yields a null key pair without calling the assembler; otherwise the key is
     * loaded before delegation, so a bad file throws before any field is set.
     */
    public SshParameters(String proxyType, String proxyHost, int proxyPort, String proxyUsername, String proxyPassword,
        String hostname, int port, long connectionTimeout, long readingTimeout, Integer socketTrafficClass,
        Boolean tcpNoDelay, HostKeyVerificationService hostKeyVerifier, String username, String password,
        File privateKeyFile, String privateKeyPassphrase, PublicKeyAlgorithm publicKeyAlgorithm,
        ClientAuthentication clientAuthentication) {
        this(proxyType, proxyHost, proxyPort, proxyUsername, proxyPassword, hostname, port, connectionTimeout,
            readingTimeout, socketTrafficClass, tcpNoDelay, hostKeyVerifier, username, password,
            privateKeyFile != null ? loadKeyPair(privateKeyFile, privateKeyPassphrase) : null,
            publicKeyAlgorithm, clientAuthentication);
    }

    /**
     * With a key pair, the algorithm comes from PublicKeyAlgorithm.algorithmFor on its public key;
     * without one it falls back to RSA, and clientAuthentication stays null.
     */
    public SshParameters(String hostname, int port, String username, String password, KeyPair keyPair) {
        this(null, null, 0, null, null, hostname, port, defaultTimeout, defaultTimeout,
            null, true, HostKeyVerificationService.NULL, username, password, keyPair,
            keyPair != null ? PublicKeyAlgorithm.algorithmFor(keyPair.getPublic()) : PublicKeyAlgorithm.RSA,
            null);
    }

    public SshParameters(String hostname, String username, String password, KeyPair keyPair) {
        this(hostname, defaultPort, username, password, keyPair);
    }

    /**
     * Example: (host, 22, user, pass, null, passphrase) skips loading and reaches the
     * five-argument form with a null key pair, so the algorithm becomes RSA.
     */
    public SshParameters(String hostname, int port, String username, String password, File privateKeyFile,
        String privateKeyPassphrase) {
        this(hostname, port, username, password,
            privateKeyFile != null ? loadKeyPair(privateKeyFile, privateKeyPassphrase) : null);
    }

    public SshParameters(String hostname, int port, String username, String password, File privateKeyFile) {
        this(hostname, port, username, password, privateKeyFile, "");
    }

    public SshParameters(String hostname, String username, String password, File privateKeyFile) {
        this(hostname, defaultPort, username, password, privateKeyFile);
    }

    /**
     * Key-only path: the password is passed on as null.
     */
    public SshParameters(String hostname, int port, String username, File privateKeyFile, String privateKeyPassphrase) {
        this(hostname, port, username, null, privateKeyFile, privateKeyPassphrase);
    }

    public SshParameters(String hostname, String username, File privateKeyFile, String privateKeyPassphrase) {
        this(hostname, defaultPort, username, privateKeyFile, privateKeyPassphrase);
    }

    public SshParameters(String hostname, int port, String username, File privateKeyFile) {
        this(hostname, port, username, privateKeyFile, "");
    }

    public SshParameters(String hostname, String username, File privateKeyFile) {
        this(hostname, defaultPort, username, privateKeyFile);
    }

    /**
     * Password-only path: the null file means no key is loaded and the algorithm defaults to RSA.
     */
    public SshParameters(String hostname, int port, String username, String password) {
        this(hostname, port, username, password, null, "");
    }

    public SshParameters(String hostname, String username, String password) {
        this(hostname, defaultPort, username, password);
    }

    /**
     * Copies field references, so the key pair, verifier and authentication objects are shared
     * with the source; the null checks run again.
     */
    public SshParameters(SshParameters source) {
        this(source.proxyType, source.proxyHost, source.proxyPort, source.proxyUsername, source.proxyPassword,
            source.hostname, source.port, source.connectionTimeout, source.readingTimeout, source.socketTrafficClass,
            source.tcpNoDelay, source.hostKeyVerifier, source.username, source.password, source.keyPair,
            source.publicKeyAlgorithm, source.clientAuthentication);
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
     * Alias that reads and writes the same proxyUsername field.
     */
    public String getProxyUserId() {
        return proxyUsername;
    }

    public void setProxyUserId(String proxyUsername) {
        this.proxyUsername = proxyUsername;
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
        Checks.notNull((Object) hostname);
        this.hostname = hostname;
    }

    /**
     * Ssh-prefixed alias of getHostname/setHostname, with the same null check.
     */
    public String getSshHostname() {
        return hostname;
    }

    public void setSshHostname(String hostname) {
        Checks.notNull((Object) hostname);
        this.hostname = hostname;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Alias of getPort/setPort on the same field.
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
        Checks.notNull(hostKeyVerifier);
        this.hostKeyVerifier = hostKeyVerifier;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        Checks.notNull((Object) username);
        this.username = username;
    }

    /**
     * Alias of the username accessors; the setter keeps the null check.
     */
    public String getSshUsername() {
        return username;
    }

    public void setSshUsername(String username) {
        Checks.notNull((Object) username);
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Alias of the password accessors on the same field.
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

    /**
     * Unlike the short constructor, this does not recompute publicKeyAlgorithm from the new key.
     */
    public void setKeyPair(KeyPair keyPair) {
        this.keyPair = keyPair;
    }

    /**
     * The field is assigned only after loading returns, so on failure the previous key pair is
     * kept.
     */
    public void setPrivateKey(File keyFile, String keyPassphrase) {
        keyPair = loadKeyPair(keyFile, keyPassphrase);
    }

    public void setPrivateKey(File keyFile) {
        setPrivateKey(keyFile, "");
    }

    /**
     * Uses the assembler's path-string overload and reports failures with a different message
     * entry than the File variant.
     */
    public void setPrivateKey(String keyFile, String keyPassphrase) {
        try {
            keyPair = keyPairAssembler.restoreKeyPair(keyFile, keyPassphrase);
        } catch (Exception ex) {
            throw new IllegalArgumentException(strings[20], ex);
        }
    }

    public void setPrivateKey(String keyFile) {
        setPrivateKey(keyFile, "");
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
        // Passwords are never printed: each shows one of two table entries depending only on
        // whether it is null. publicKeyAlgorithm is left out of the output.
        return strings[12] + proxyType + '\'' +
            strings[11] + proxyHost + '\'' +
            strings[18] + proxyPort +
            strings[0] + proxyUsername + '\'' +
            strings[5] + (proxyPassword != null ? strings[10] : strings[7]) + '\'' +
            strings[3] + hostname + '\'' +
            strings[8] + port +
            strings[17] + connectionTimeout +
            strings[9] + readingTimeout +
            strings[14] + socketTrafficClass +
            strings[13] + tcpNoDelay +
            strings[1] + hostKeyVerifier +
            strings[16] + username + '\'' +
            strings[2] + (password != null ? strings[6] : strings[21]) + '\'' +
            strings[19] + keyPair +
            strings[15] + clientAuthentication + '}';
    }
}
