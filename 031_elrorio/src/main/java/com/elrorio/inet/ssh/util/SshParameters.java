/*
 * Holds the settings for one SSH connection: an optional proxy, the target host and port, the
 * connection and reading timeouts, socket options, the host key verifier and the client
 * credentials. Every constructor ends in the sixteen-argument constructor, which runs
 * Preconditions.checkNotNull on hostname, host key verifier and username. The constructors that
 * take no proxy arguments fill in port 22 where none is given, 30000 for both timeouts, TCP
 * no-delay on and the NULL verifier. Constructors and setters that take a key file turn it into a
 * KeyPair at once through one static KeyPairAssembler and wrap any failure in
 * IllegalArgumentException. Several getter and setter pairs are aliases over the same field, and
 * toString prints the settings without either password.
 */
package com.elrorio.inet.ssh.util;

import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.authentication.ClientAuthentication;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.HostKeyVerificationService;

import java.io.File;
import java.io.Serializable;
import java.security.KeyPair;

public class SshParameters implements Serializable {
    private String proxyType;
    private String proxyHost;
    private int proxyPort;
    private String proxyUsername;
    private String proxyPassword;
    private String hostname;
    private int port;
    /**
     * Stored as given with no range check; the constructors without a timeout argument use 30000
     * for both timeouts.
     */
    private long connectionTimeout;
    private long readingTimeout;
    /**
     * Nullable wrapper; the constructors without socket arguments leave it null, while tcpNoDelay
     * gets true.
     */
    private Integer socketTrafficClass;
    private Boolean tcpNoDelay;
    /**
     * Checked for null both in the constructor and in setHostKeyVerifier; the short constructors
     * use HostKeyVerificationService.NULL.
     */
    private HostKeyVerificationService hostKeyVerifier;
    private String username;
    /**
     * Password and keyPair may both be null: the password-only constructors leave keyPair null,
     * and the key-file-only constructors pass a null password.
     */
    private String password;
    private KeyPair keyPair;
    private ClientAuthentication clientAuthentication;

    /**
     * 22 is the standard SSH port, and the constructors without a port argument pass the same
     * literal.
     */
    private static final int defaultPort = 22;
    private static final int defaultTimeout = 30000;
    /**
     * One assembler shared by all instances; loadKeyPair and setPrivateKey(String, String) use it
     * to read key files.
     */
    private static final KeyPairAssembler keyPairAssembler;
    /**
     * Public static shared by all instances. When Message.flag is true, the main constructor sets
     * it to the inverse of the value it read on entry, and toString inverts Message.flag when this
     * was true on entry.
     */
    public static boolean toggleFlag;
    /**
     * Built once at class load by passing each literal through toChars and then decode; toString
     * and the key-loading errors pick entries from it by index.
     */
    private static final String[] encodedStrings = {decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars("")),
            decode(toChars(""))};

    static {
        keyPairAssembler = new KeyPairAssembler();
    }

    /**
     * Turns any failure from the assembler, checked or not, into an IllegalArgumentException that
     * keeps the original as its cause, so the constructors declare no checked exception.
     */
    private static KeyPair loadKeyPair(File file, String passphrase) {
        try {
            return keyPairAssembler.restoreKeyPair(file, passphrase);
        } catch (Exception ex) {
            throw new IllegalArgumentException(encodedStrings[18], ex);
        }
    }

    /**
     * Fields are assigned in declaration order, with the null checks for hostname, hostKeyVerifier
     * and username just before their assignments, so a null there stops construction before the
     * later fields are set.
     */
    public SshParameters(String proxyType, String proxyHost, int proxyPort, String proxyUsername, String proxyPassword, String hostname, int port, long connectionTimeout, long readingTimeout, Integer socketTrafficClass, Boolean tcpNoDelay, HostKeyVerificationService hostKeyVerifier, String username, String password, KeyPair keyPair, ClientAuthentication clientAuthentication) {
        // Read before any assignment so the flip below depends only on the value the flag had on
        // entry.
        boolean flag = toggleFlag;
        this.proxyType = proxyType;
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.proxyUsername = proxyUsername;
        this.proxyPassword = proxyPassword;
        Preconditions.checkNotNull(hostname);
        this.hostname = hostname;
        this.port = port;
        this.connectionTimeout = connectionTimeout;
        this.readingTimeout = readingTimeout;
        this.socketTrafficClass = socketTrafficClass;
        this.tcpNoDelay = tcpNoDelay;
        Preconditions.checkNotNull(hostKeyVerifier);
        this.hostKeyVerifier = hostKeyVerifier;
        Preconditions.checkNotNull(username);
        this.username = username;
        this.password = password;
        this.keyPair = keyPair;
        this.clientAuthentication = clientAuthentication;
        // Flips the shared flag when the message flag is set.
        if (Message.flag) {
            toggleFlag = !flag;
        }
    }

    public SshParameters(String proxyType, String proxyHost, int proxyPort, String proxyUsername, String proxyPassword, String hostname, int port, long connectionTimeout, long readingTimeout, Integer socketTrafficClass, Boolean tcpNoDelay, HostKeyVerificationService hostKeyVerifier, String username, String password, File keyPairFile, String passphrase, ClientAuthentication clientAuthentication) {
        // The key file is read only when it is not null; a null file gives a null keyPair, and the
        // passphrase is then not used.
        this(proxyType, proxyHost, proxyPort, proxyUsername, proxyPassword, hostname, port, connectionTimeout, readingTimeout, socketTrafficClass, tcpNoDelay, hostKeyVerifier, username, password, keyPairFile != null ? loadKeyPair(keyPairFile, passphrase) : null, clientAuthentication);
    }

    public SshParameters(String hostname, int port, String username, String password, KeyPair keyPair) {
        // Defaults: no proxy and proxy port 0, 30000 for both timeouts, no traffic class, TCP
        // no-delay on, the NULL host key verifier and no client authentication object.
        this((String)null, (String)null, 0, (String)null, (String)null, hostname, port, 30000L, 30000L, (Integer)null, true, HostKeyVerificationService.NULL, username, password, keyPair, (ClientAuthentication)null);
    }

    public SshParameters(String hostname, String username, String password, KeyPair keyPair) {
        this((String)hostname, 22, username, password, keyPair);
    }

    public SshParameters(String hostname, int port, String username, String password, File keyPairFile, String passphrase) {
        this(hostname, port, username, password, keyPairFile != null ? loadKeyPair(keyPairFile, passphrase) : null);
    }

    public SshParameters(String hostname, int port, String username, String password, File keyFile) {
        // Key files given without a passphrase are read with an empty passphrase.
        this((String)hostname, port, username, password, (File)keyFile, "");
    }

    public SshParameters(String hostname, String username, String password, File keyFile) {
        this((String)hostname, 22, username, password, keyFile);
    }

    public SshParameters(String hostname, int port, String username, File keyFile, String passphrase) {
        // Key-only form: the password is passed as null and the key pair comes from the file.
        this(hostname, port, username, (String)null, keyFile, passphrase);
    }

    public SshParameters(String hostname, String username, File keyFile, String passphrase) {
        this((String)hostname, 22, username, (File)keyFile, passphrase);
    }

    public SshParameters(String hostname, int port, String username, File keyFile) {
        this((String)hostname, port, username, (File)keyFile, "");
    }

    public SshParameters(String hostname, String username, File keyFile) {
        this((String)hostname, 22, username, (File)keyFile);
    }

    public SshParameters(String hostname, int port, String username, String password) {
        // Passes a null file, so no key is loaded and keyPair stays null.
        this(hostname, port, username, password, (File)null, "");
    }

    public SshParameters(String hostname, String username, String password) {
        this((String)hostname, 22, username, (String)password);
    }

    public SshParameters(SshParameters other) {
        // Copies every field by reference, so the KeyPair, host key verifier and client
        // authentication objects are shared with the source; the null checks run again.
        this(other.proxyType, other.proxyHost, other.proxyPort, other.proxyUsername, other.proxyPassword, other.hostname, other.port, other.connectionTimeout, other.readingTimeout, other.socketTrafficClass, other.tcpNoDelay, other.hostKeyVerifier, other.username, other.password, other.keyPair, other.clientAuthentication);
    }

    public String getProxyType() {
        return this.proxyType;
    }

    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }

    public String getProxyHost() {
        return this.proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public int getProxyPort() {
        return this.proxyPort;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    public String getProxyUsername() {
        return this.proxyUsername;
    }

    public void setProxyUsername(String proxyUsername) {
        this.proxyUsername = proxyUsername;
    }

    /**
     * Alias for proxyUsername; getProxyUsername and setProxyUsername read and write the same
     * field.
     */
    public String getProxyUserId() {
        return this.proxyUsername;
    }

    public void setProxyUserId(String proxyUserId) {
        this.proxyUsername = proxyUserId;
    }

    public String getProxyPassword() {
        return this.proxyPassword;
    }

    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    public String getHostname() {
        return this.hostname;
    }

    public void setHostname(String hostname) {
        // The same null check as in the constructor, so hostname stays non-null after any setter
        // call.
        Preconditions.checkNotNull(hostname);
        this.hostname = hostname;
    }

    /**
     * Alias for hostname; the Ssh-prefixed accessors for port, username and password also share
     * the plain fields.
     */
    public String getSshHostname() {
        return this.hostname;
    }

    public void setSshHostname(String sshHostname) {
        Preconditions.checkNotNull(sshHostname);
        this.hostname = sshHostname;
    }

    public int getPort() {
        return this.port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getSshPort() {
        return this.port;
    }

    public void setSshPort(int sshPort) {
        this.port = sshPort;
    }

    public long getConnectionTimeout() {
        return this.connectionTimeout;
    }

    public void setConnectionTimeout(long connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public long getReadingTimeout() {
        return this.readingTimeout;
    }

    public void setReadingTimeout(long readingTimeout) {
        this.readingTimeout = readingTimeout;
    }

    public Integer getSocketTrafficClass() {
        return this.socketTrafficClass;
    }

    public void setSocketTrafficClass(Integer socketTrafficClass) {
        this.socketTrafficClass = socketTrafficClass;
    }

    public Boolean getTcpNoDelay() {
        return this.tcpNoDelay;
    }

    public void setTcpNoDelay(Boolean tcpNoDelay) {
        this.tcpNoDelay = tcpNoDelay;
    }

    public HostKeyVerificationService getHostKeyVerifier() {
        return this.hostKeyVerifier;
    }

    public void setHostKeyVerifier(HostKeyVerificationService hostKeyVerifier) {
        Preconditions.checkNotNull(hostKeyVerifier);
        this.hostKeyVerifier = hostKeyVerifier;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        Preconditions.checkNotNull(username);
        this.username = username;
    }

    public String getSshUsername() {
        return this.username;
    }

    public void setSshUsername(String sshUsername) {
        Preconditions.checkNotNull(sshUsername);
        this.username = sshUsername;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSshPassword() {
        return this.password;
    }

    public void setSshPassword(String sshPassword) {
        this.password = sshPassword;
    }

    public KeyPair getKeyPair() {
        return this.keyPair;
    }

    public void setKeyPair(KeyPair keyPair) {
        this.keyPair = keyPair;
    }

    /**
     * Replaces any existing key pair. If loading fails, loadKeyPair throws before the assignment,
     * so the old key pair is kept.
     */
    public void setPrivateKey(File file, String passphrase) {
        this.keyPair = loadKeyPair(file, passphrase);
    }

    public void setPrivateKey(File file) {
        this.setPrivateKey(file, "");
    }

    /**
     * Works like the File overload but hands the assembler a path string; errors are wrapped the
     * same way and leave the current key pair unchanged.
     */
    public void setPrivateKey(String file, String passphrase) {
        try {
            this.keyPair = keyPairAssembler.restoreKeyPair(file, passphrase);
        } catch (Exception ex) {
            throw new IllegalArgumentException(encodedStrings[18], ex);
        }
    }

    public void setPrivateKey(String file) {
        this.setPrivateKey(file, "");
    }

    public ClientAuthentication getClientAuthentication() {
        return this.clientAuthentication;
    }

    public void setClientAuthentication(ClientAuthentication clientAuthentication) {
        this.clientAuthentication = clientAuthentication;
    }

    @Override
    public String toString() {
        // Read before the string is built, so the flip of Message.flag at the end depends only on
        // the value on entry.
        boolean flag = toggleFlag;
        StringBuilder rv = new StringBuilder();
        rv.append(encodedStrings[6]).append(this.proxyType);
        rv.append('\'').append(encodedStrings[0]).append(this.proxyHost);
        rv.append('\'').append(encodedStrings[11]).append(this.proxyPort);
        rv.append(encodedStrings[9]).append(this.proxyUsername);
        // The proxy password itself is never appended: one of two fixed table strings is chosen by
        // whether it is null, and the SSH password below is treated the same way.
        rv.append('\'').append(encodedStrings[4]).append(this.proxyPassword != null ? encodedStrings[17] : encodedStrings[2]);
        rv.append('\'').append(encodedStrings[8]).append(this.hostname);
        rv.append('\'').append(encodedStrings[15]).append(this.port);
        rv.append(encodedStrings[10]).append(this.connectionTimeout);
        rv.append(encodedStrings[7]).append(this.readingTimeout);
        rv.append(encodedStrings[3]).append(this.socketTrafficClass);
        rv.append(encodedStrings[14]).append(this.tcpNoDelay);
        rv.append(encodedStrings[13]).append(this.hostKeyVerifier);
        rv.append(encodedStrings[5]).append(this.username);
        rv.append('\'').append(encodedStrings[12]).append(this.password != null ? encodedStrings[17] : encodedStrings[2]);
        // keyPair and clientAuthentication are printed through their own toString.
        rv.append('\'').append(encodedStrings[1]).append(this.keyPair);
        rv.append(encodedStrings[16]).append(this.clientAuthentication);
        rv.append('}');
        String result = rv.toString();
        if (flag) {
            Message.flag = !Message.flag;
        }

        return result;
    }

    /**
     * Only strings shorter than two characters have their first character XORed with 46; longer
     * strings are returned unchanged for decode.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 46);
        }

        return chars;
    }

    // XORs each character with a key that cycles over five values.
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            char ch = chars[index];
            int key;
            // The key depends on the position modulo 5. For example, index 7 gives 7 % 5 = 2 and
            // key 106, and index 9 falls to the default key 46.
            switch (index % 5) {
            case 0:
                key = 121;
                break;
            case 1:
                key = 43;
                break;
            case 2:
                key = 106;
                break;
            case 3:
                key = 100;
                break;
            default:
                key = 46;
                break;
            }

            chars[index] = (char)(ch ^ key);
        }

        // Interned, so the result is the same instance as any equal interned string.
        return (new String(chars)).intern();
    }
}
