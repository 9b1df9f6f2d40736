/*
 * Holds everything needed to open an SSH connection: optional proxy details, the target host and
 * port, connect and read timeouts, socket options, a host key verifier, and credentials as a
 * password, a key pair, or both, along with a public key algorithm and a client authentication
 * object. Every constructor leads into the seventeen-argument one. That constructor rejects a null
 * hostname, host key verifier or username, and the setters for those three fields keep the same
 * rule. Key files are turned into a KeyPair by the shared static KeyPairAssembler, and any load
 * failure is rethrown as IllegalArgumentException.
 */
package com.elrorio.inet.ssh.util;

import com.elrorio.inet.ssh.protocol.v2.authentication.ClientAuthentication;
import com.elrorio.inet.ssh.protocol.v2.messages.PublicKeyAlgorithm;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.HostKeyVerificationService;
import com.elrorio.util.Parameters;

import java.io.File;
import java.io.Serializable;
import java.security.KeyPair;

public class SshParameters implements Serializable {

    /**
     * Used by every constructor that takes no port argument; 22 is the standard SSH port.
     */
    private static final int defaultPort = 22;
    /**
     * The five-argument KeyPair constructor, and every shorter one that chains to it, applies this
     * value to both the connection and the reading timeout.
     */
    private static final int defaultTimeout = 30000;
    /**
     * Shared by all instances and created at the end of the static initializer, after the string
     * table, so it exists before any constructor or setPrivateKey call can use it.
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
     * Kept boxed so it can stay null; the short constructors pass null here.
     */
    private Integer socketTrafficClass;
    /**
     * Kept boxed so it can be null; the short constructors pass true.
     */
    private Boolean tcpNoDelay;
    /**
     * Never null: constructors and the setter assert this, and the short constructors supply
     * HostKeyVerificationService.NULL.
     */
    private HostKeyVerificationService hostKeyVerifier;
    private String username;
    private String password;
    /**
     * Null when only a password is used, for example when a key-file constructor gets a null file.
     */
    private KeyPair keyPair;
    private PublicKeyAlgorithm publicKeyAlgorithm;
    private ClientAuthentication clientAuthentication;

    /**
     * Any exception from the assembler, checked or unchecked, becomes an IllegalArgumentException
     * with the original kept as its cause. The File constructors check for a null file before
     * calling this, but setPrivateKey(File, String) passes its argument straight through.
     */
    private static KeyPair loadKeyPair(File keyFile, String passphrase) {
        try {
            return keyPairAssembler.restoreKeyPair(keyFile, passphrase);
        } catch (Exception ex) {
            throw new IllegalArgumentException(strings[4], ex);
        }
    }

    /**
     * This is the full constructor, and every other constructor ends up here. The proxy fields,
     * password, keyPair, publicKeyAlgorithm and clientAuthentication are stored as given, null
     * included. Only hostname, hostKeyVerifier and username are checked through
     * Parameters.assertNotNull.
     */
    public SshParameters(
        String proxyType,
        String proxyHost,
        int proxyPort,
        String proxyUsername,
        String proxyPassword,
        String hostname,
        int port,
        long connectionTimeout,
        long readingTimeout,
        Integer socketTrafficClass,
        Boolean tcpNoDelay,
        HostKeyVerificationService hostKeyVerifier,
        String username,
        String password,
        KeyPair keyPair,
        PublicKeyAlgorithm publicKeyAlgorithm,
        ClientAuthentication clientAuthentication) {
        this.proxyType = proxyType;
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.proxyUsername = proxyUsername;
        this.proxyPassword = proxyPassword;
        Parameters.assertNotNull(hostname);
        this.hostname = hostname;
        String cachedString = SshHostKeys.Entry.getCachedString();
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
        if (Parameters.getStateFlag()) {
            SshHostKeys.Entry.setCachedString("");
        }
    }

    /**
     * The key file is loaded while the delegation arguments are evaluated. If loading fails, the
     * exception is thrown before any field is assigned. A null keyFile skips loading, leaves
     * keyPair null, and ignores the passphrase.
     */
    public SshParameters(
        String proxyType,
        String proxyHost,
        int proxyPort,
        String proxyUsername,
        String proxyPassword,
        String hostname,
        int port,
        long connectionTimeout,
        long readingTimeout,
        Integer socketTrafficClass,
        Boolean tcpNoDelay,
        HostKeyVerificationService hostKeyVerifier,
        String username,
        String password,
        File keyFile,
        String passphrase,
        PublicKeyAlgorithm publicKeyAlgorithm,
        ClientAuthentication clientAuthentication) {
        this(
            proxyType,
            proxyHost,
            proxyPort,
            proxyUsername,
            proxyPassword,
            hostname,
            port,
            connectionTimeout,
            readingTimeout,
            socketTrafficClass,
            tcpNoDelay,
            hostKeyVerifier,
            username,
            password,
            keyFile != null ? loadKeyPair(keyFile, passphrase) : null,
            publicKeyAlgorithm,
            clientAuthentication);
    }

    /**
     * This is the short form. It sets no proxy (null fields, proxy port 0), the default timeouts,
     * a null traffic class, tcpNoDelay true, the NULL verifier and no client authentication. The
     * algorithm comes from the public key through PublicKeyAlgorithm.algorithmFor, or falls back
     * to RSA when keyPair is null.
     */
    public SshParameters(String hostname, int port, String username, String password, KeyPair keyPair) {
        this(
            null,
            null,
            0,
            null,
            null,
            hostname,
            port,
            defaultTimeout,
            defaultTimeout,
            null,
            true,
            HostKeyVerificationService.NULL,
            username,
            password,
            keyPair,
            keyPair != null ? PublicKeyAlgorithm.algorithmFor(keyPair.getPublic()) : PublicKeyAlgorithm.RSA,
            null);
    }

    /**
     * Same as the previous constructor with the port fixed at defaultPort (22).
     */
    public SshParameters(String hostname, String username, String password, KeyPair keyPair) {
        this(hostname, defaultPort, username, password, keyPair);
    }

    /**
     * Loads the key only when keyFile is non-null, then takes the five-argument path, so the
     * algorithm is taken from the loaded public key.
     */
    public SshParameters(String hostname, int port, String username, String password, File keyFile, String passphrase) {
        this(hostname, port, username, password, keyFile != null ? loadKeyPair(keyFile, passphrase) : null);
    }

    /**
     * Passes an empty passphrase to the loading constructor.
     */
    public SshParameters(String hostname, int port, String username, String password, File keyFile) {
        this(hostname, port, username, password, keyFile, "");
    }

    public SshParameters(String hostname, String username, String password, File keyFile) {
        this(hostname, defaultPort, username, password, keyFile);
    }

    /**
     * Key-only login: the password is null, so only the loaded key pair is available as a
     * credential.
     */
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

    /**
     * Password-only login. The null key file passes through the six-argument constructor without
     * loading anything. The KeyPair constructor then receives null, so publicKeyAlgorithm ends up
     * as RSA.
     */
    public SshParameters(String hostname, int port, String username, String password) {
        this(hostname, port, username, password, null, "");
    }

    public SshParameters(String hostname, String username, String password) {
        this(hostname, defaultPort, username, password);
    }

    /**
     * Copies field by field through the full constructor, so the three null checks run again. The
     * KeyPair, verifier and authentication objects are shared with the source, not duplicated.
     */
    public SshParameters(SshParameters sshParameters) {
        this(
            sshParameters.proxyType,
            sshParameters.proxyHost,
            sshParameters.proxyPort,
            sshParameters.proxyUsername,
            sshParameters.proxyPassword,
            sshParameters.hostname,
            sshParameters.port,
            sshParameters.connectionTimeout,
            sshParameters.readingTimeout,
            sshParameters.socketTrafficClass,
            sshParameters.tcpNoDelay,
            sshParameters.hostKeyVerifier,
            sshParameters.username,
            sshParameters.password,
            sshParameters.keyPair,
            sshParameters.publicKeyAlgorithm,
            sshParameters.clientAuthentication);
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
     * Another name for the proxy username: it reads and writes the same field as getProxyUsername.
     */
    public String getProxyUserId() {
        return proxyUsername;
    }

    public void setProxyUserId(String proxyUserId) {
        proxyUsername = proxyUserId;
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

    /**
     * Applies the same non-null rule as the constructor, so hostname can never become null after
     * construction.
     */
    public void setHostname(String hostname) {
        Parameters.assertNotNull(hostname);
        this.hostname = hostname;
    }

    /**
     * Another accessor pair for hostname, with the same null check as setHostname.
     */
    public String getSshHostname() {
        return hostname;
    }

    public void setSshHostname(String sshHostname) {
        Parameters.assertNotNull(sshHostname);
        hostname = sshHostname;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Another name for port, with no range check, just like setPort.
     */
    public int getSshPort() {
        return port;
    }

    public void setSshPort(int sshPort) {
        port = sshPort;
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

    /**
     * Keeps the non-null rule on the verifier that the constructors enforce.
     */
    public void setHostKeyVerifier(HostKeyVerificationService hostKeyVerifier) {
        Parameters.assertNotNull(hostKeyVerifier);
        this.hostKeyVerifier = hostKeyVerifier;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Keeps username non-null after construction, as the constructor requires.
     */
    public void setUsername(String username) {
        Parameters.assertNotNull(username);
        this.username = username;
    }

    /**
     * Another accessor pair for username; the setter asserts non-null like setUsername.
     */
    public String getSshUsername() {
        return username;
    }

    public void setSshUsername(String sshUsername) {
        Parameters.assertNotNull(sshUsername);
        username = sshUsername;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Another name for password; null is accepted, as in setPassword.
     */
    public String getSshPassword() {
        return password;
    }

    public void setSshPassword(String sshPassword) {
        password = sshPassword;
    }

    public KeyPair getKeyPair() {
        return keyPair;
    }

    /**
     * Replaces the key pair only; publicKeyAlgorithm keeps whatever value it had, even if the new
     * key is of another type.
     */
    public void setKeyPair(KeyPair keyPair) {
        this.keyPair = keyPair;
    }

    /**
     * Loads through loadKeyPair, so failures arrive as IllegalArgumentException. Unlike the
     * constructors, there is no null check on the file before loading. publicKeyAlgorithm is left
     * as it was.
     */
    public void setPrivateKey(File privateKeyFile, String passphrase) {
        keyPair = loadKeyPair(privateKeyFile, passphrase);
    }

    /**
     * Uses an empty passphrase.
     */
    public void setPrivateKey(File privateKeyFile) {
        setPrivateKey(privateKeyFile, "");
    }

    /**
     * Uses the assembler's filename overload rather than the File one. Failures are wrapped the
     * same way, with a message taken from a different entry of the string table.
     * publicKeyAlgorithm is not updated.
     */
    public void setPrivateKey(String privateKeyFilename, String passphrase) {
        try {
            keyPair = keyPairAssembler.restoreKeyPair(privateKeyFilename, passphrase);
        } catch (Exception ex) {
            throw new IllegalArgumentException(strings[14], ex);
        }
    }

    /**
     * Uses an empty passphrase with the filename overload.
     */
    public void setPrivateKey(String privateKeyFilename) {
        setPrivateKey(privateKeyFilename, "");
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

    /**
     * Builds a single-line description from the string table's labels. The proxy and SSH passwords
     * appear only as one of two fixed strings, chosen by whether they are null, so their values
     * never reach the output. keyPair, verifier and clientAuthentication are appended through
     * their own toString. publicKeyAlgorithm is not included.
     */
    @Override
    public String toString() {
        boolean cached = SshHostKeys.Entry.getCachedString() != null;
        StringBuilder sb = new StringBuilder();
        sb.append(strings[16])
            .append(proxyType)
            .append('\'')
            .append(strings[3])
            .append(proxyHost)
            .append('\'')
            .append(strings[6])
            .append(proxyPort)
            .append(strings[5])
            .append(proxyUsername)
            .append('\'')
            .append(strings[11])
            .append(proxyPassword != null ? strings[15] : strings[10])
            .append('\'')
            .append(strings[19])
            .append(hostname)
            .append('\'')
            .append(strings[2])
            .append(port)
            .append(strings[0])
            .append(connectionTimeout)
            .append(strings[20])
            .append(readingTimeout)
            .append(strings[18])
            .append(socketTrafficClass)
            .append(strings[17])
            .append(tcpNoDelay)
            .append(strings[8])
            .append(hostKeyVerifier)
            .append(strings[13])
            .append(username)
            .append('\'')
            .append(strings[1])
            .append(password != null ? strings[21] : strings[9])
            .append('\'')
            .append(strings[7])
            .append(keyPair)
            .append(strings[12])
            .append(clientAuthentication)
            .append('}');
        String s = sb.toString();
        if (!cached) {
            Parameters.setStateFlag(!Parameters.getCheckFlag());
        }
        return s;
    }

    /**
     * Filled once by the static initializer below. The exception messages and the toString labels
     * are all read from it by index, so changing its order or size affects both.
     */
    private static final String[] strings;

    static {
        // Twenty-two slots are allocated, and i counts how many have been filled across both
        // blocks. The first block is read with one starting part length and key, and the second
        // with another. The loop ends after the second block runs out.
        String[] s = new String[22];
        int i = 0;
        int[] shifts = { 118, 125, 52, 54, 94, 57, 27 };
        String encoded = "";
        int encodedLength = "".length();
        char offset = '\u0014';
        int j = -1;
        int key = 73;
        boolean secondBlock = false;
        // Each encoded block holds length-prefixed parts, XOR-decoded with the block key and the shift table
        while (true) {
            j++;
            String part = encoded.substring(j, j + offset);
            char[] chars = part.toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] ^ (key ^ shifts[index % 7]));
            }
            s[i++] = new String(chars).intern();
            if ((j += offset) < encodedLength) {
                offset = encoded.charAt(j);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            encoded = "";
            encodedLength = "".length();
            offset = '\u0011';
            j = -1;
            key = 119;
        }
        strings = s;
        // Created after the string table has been filled; the loading methods depend on both.
        keyPairAssembler = new KeyPairAssembler();
    }
}
