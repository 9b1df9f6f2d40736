/*
 * Holds the settings for one SSH connection: an optional proxy (type, host, port, credentials),
 * the target host and port, two timeouts, optional socket options, a host key verifier, the user
 * name and the login credentials (password, key pair or a ClientAuthentication). Every constructor
 * ends up in the sixteen-argument one, where hostname, host key verifier and username pass through
 * Preconditions.checkNotNull. The shorter overloads fill the other fields with port 22, timeouts
 * of 30000 and HostKeyVerificationService.NULL. Private key files become a KeyPair through a
 * shared KeyPairAssembler, either at construction or through setPrivateKey, and any failure is
 * rethrown as IllegalArgumentException. A static initializer builds the string table used for that
 * message and for toString, and assigns the assembler as its last step.
 */
package com.elrorio.inet.ssh.util;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.authentication.ClientAuthentication;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.HostKeyVerificationService;
import com.elrorio.util.Preconditions;

import java.io.File;
import java.io.Serializable;
import java.security.KeyPair;

public class SshParameters implements Serializable {
    /**
     * Port used by every overload that takes no port argument, for example SshParameters(host,
     * user, password) ends up with port 22.
     */
    private static final int defaultPort = 22;
    private static final int defaultTimeout = 30000;
    /**
     * One assembler shared by all instances and by both key loading paths; it is assigned only at
     * the end of the static initializer.
     */
    private static final KeyPairAssembler keyPairAssembler;
    /**
     * The proxy fields stay null (port 0) when one of the short constructors is used.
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
     * Boxed so that null can stand for a socket option that was not given; the short constructors
     * leave both this and tcpNoDelay null.
     */
    private Integer socketTrafficClass;
    private Boolean tcpNoDelay;
    private HostKeyVerificationService hostKeyVerifier;
    private String username;
    private String password;
    private KeyPair keyPair;
    private ClientAuthentication clientAuthentication;
    /**
     * Public and static, so every instance shares it; the constructor may flip it, and toString
     * reads it to choose how passwords are printed.
     */
    public static boolean stateFlag;
    /**
     * Nineteen entries filled by the static initializer; index 18 is the key loading error message
     * and the others are the labels appended by toString.
     */
    private static final String[] strings;

    /**
     * Wraps any Exception from the assembler, checked or unchecked, in an IllegalArgumentException
     * with the original as cause, so callers see a single unchecked type for a bad key file or
     * passphrase.
     */
    private static KeyPair loadKeyPair(File privateKeyFile, String passphrase) {
        try {
            return keyPairAssembler.restoreKeyPair(privateKeyFile, passphrase);
        } catch (Exception e) {
            throw new IllegalArgumentException(strings[18], e);
        }
    }

    /**
     * Primary constructor that all others delegate to; it stores every argument as given, so the
     * only rejected nulls are the three passed to Preconditions.checkNotNull.
     */
    public SshParameters(String proxyType, String proxyHost, int proxyPort, String proxyUsername, String proxyPassword, String sshHostname, int sshPort, long connectionTimeout, long readingTimeout, Integer socketTrafficClass, Boolean tcpNoDelay, HostKeyVerificationService hostKeyVerifier, String sshUsername, String sshPassword, KeyPair keyPair, ClientAuthentication clientAuthentication) {
        // The shared flag is read once here, before any field is set, and that captured value is
        // what the final step uses.
        boolean flag = stateFlag;
        this.proxyType = proxyType;
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.proxyUsername = proxyUsername;
        this.proxyPassword = proxyPassword;
        Preconditions.checkNotNull((Object) sshHostname);
        this.hostname = sshHostname;
        this.port = sshPort;
        this.connectionTimeout = connectionTimeout;
        this.readingTimeout = readingTimeout;
        this.socketTrafficClass = socketTrafficClass;
        this.tcpNoDelay = tcpNoDelay;
        Preconditions.checkNotNull(hostKeyVerifier);
        this.hostKeyVerifier = hostKeyVerifier;
        Preconditions.checkNotNull((Object) sshUsername);
        this.username = sshUsername;
        this.password = sshPassword;
        this.keyPair = keyPair;
        this.clientAuthentication = clientAuthentication;
        // Only when Message.flag is set does this constructor change the shared stateFlag, setting
        // it to the opposite of the value captured at entry.
        if (Message.flag) {
            stateFlag = !flag;
        }
    }

    /**
     * Same as the primary constructor, but takes a key file instead of a KeyPair; a null file
     * gives a null key pair, and loadKeyPair is called only for a non-null file.
     */
    public SshParameters(String proxyType, String proxyHost, int proxyPort, String proxyUsername, String proxyPassword, String sshHostname, int sshPort, long connectionTimeout, long readingTimeout, Integer socketTrafficClass, Boolean tcpNoDelay, HostKeyVerificationService hostKeyVerifier, String sshUsername, String sshPassword, File privateKeyFile, String passphrase, ClientAuthentication clientAuthentication) {
        this(proxyType, proxyHost, proxyPort, proxyUsername, proxyPassword, sshHostname, sshPort, connectionTimeout, readingTimeout, socketTrafficClass, tcpNoDelay, hostKeyVerifier, sshUsername, sshPassword, privateKeyFile != null ? loadKeyPair(privateKeyFile, passphrase) : null, clientAuthentication);
    }

    /**
     * Fills in no proxy, 30000 for both timeouts, unset socket options,
     * HostKeyVerificationService.NULL and no ClientAuthentication.
     */
    public SshParameters(String sshHostname, int sshPort, String sshUsername, String sshPassword, KeyPair keyPair) {
        this(null, null, 0, null, null, sshHostname, sshPort, 30000, 30000, null, null, HostKeyVerificationService.NULL, sshUsername, sshPassword, keyPair, null);
    }

    public SshParameters(String sshHostname, String sshUsername, String sshPassword, KeyPair keyPair) {
        this(sshHostname, defaultPort, sshUsername, sshPassword, keyPair);
    }

    /**
     * The key file is loaded before delegation, so an unreadable file fails the constructor with
     * IllegalArgumentException instead of yielding an object without a key.
     */
    public SshParameters(String sshHostname, int sshPort, String sshUsername, String sshPassword, File privateKeyFile, String passphrase) {
        this(sshHostname, sshPort, sshUsername, sshPassword, privateKeyFile != null ? loadKeyPair(privateKeyFile, passphrase) : null);
    }

    /**
     * Passes an empty string as the passphrase.
     */
    public SshParameters(String sshHostname, int sshPort, String sshUsername, String sshPassword, File privateKeyFile) {
        this(sshHostname, sshPort, sshUsername, sshPassword, privateKeyFile, "");
    }

    public SshParameters(String sshHostname, String sshUsername, String sshPassword, File privateKeyFile) {
        this(sshHostname, defaultPort, sshUsername, sshPassword, privateKeyFile);
    }

    /**
     * Key-only login: the password is left null.
     */
    public SshParameters(String sshHostname, int sshPort, String sshUsername, File privateKeyFile, String passphrase) {
        this(sshHostname, sshPort, sshUsername, null, privateKeyFile, passphrase);
    }

    public SshParameters(String sshHostname, String sshUsername, File privateKeyFile, String passphrase) {
        this(sshHostname, defaultPort, sshUsername, privateKeyFile, passphrase);
    }

    public SshParameters(String sshHostname, int sshPort, String sshUsername, File privateKeyFile) {
        this(sshHostname, sshPort, sshUsername, privateKeyFile, "");
    }

    public SshParameters(String sshHostname, String sshUsername, File privateKeyFile) {
        this(sshHostname, defaultPort, sshUsername, privateKeyFile);
    }

    /**
     * Password-only login: a null key file is handed on, so no key is loaded and keyPair stays
     * null.
     */
    public SshParameters(String sshHostname, int sshPort, String sshUsername, String sshPassword) {
        this(sshHostname, sshPort, sshUsername, sshPassword, null, "");
    }

    public SshParameters(String sshHostname, String sshUsername, String sshPassword) {
        this(sshHostname, defaultPort, sshUsername, sshPassword);
    }

    /**
     * Copies each field reference, so the new object shares the KeyPair, host key verifier and
     * ClientAuthentication instances with the source; the null checks run again on the copied
     * values.
     */
    public SshParameters(SshParameters sshParameters) {
        this(sshParameters.proxyType, sshParameters.proxyHost, sshParameters.proxyPort, sshParameters.proxyUsername, sshParameters.proxyPassword, sshParameters.hostname, sshParameters.port, sshParameters.connectionTimeout, sshParameters.readingTimeout, sshParameters.socketTrafficClass, sshParameters.tcpNoDelay, sshParameters.hostKeyVerifier, sshParameters.username, sshParameters.password, sshParameters.keyPair, sshParameters.clientAuthentication);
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
     * Alias of getProxyUsername that reads the same field.
     */
    public String getProxyUserId() {
        return this.proxyUsername;
    }

    /**
     * Alias of setProxyUsername; both write the same field.
     */
    public void setProxyUserId(String proxyUsername) {
        this.proxyUsername = proxyUsername;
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

    /**
     * Keeps the rule set by the constructor by passing the new value through
     * Preconditions.checkNotNull before storing it.
     */
    public void setHostname(String hostname) {
        Preconditions.checkNotNull((Object) hostname);
        this.hostname = hostname;
    }

    /**
     * getHostname and getSshHostname are two names for one field, as are the port, username and
     * password pairs below.
     */
    public String getSshHostname() {
        return this.hostname;
    }

    public void setSshHostname(String hostname) {
        Preconditions.checkNotNull((Object) hostname);
        this.hostname = hostname;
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

    public void setSshPort(int port) {
        this.port = port;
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

    /**
     * Same check as in the constructor, since a verifier is required for every connection.
     */
    public void setHostKeyVerifier(HostKeyVerificationService hostKeyVerifier) {
        Preconditions.checkNotNull(hostKeyVerifier);
        this.hostKeyVerifier = hostKeyVerifier;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        Preconditions.checkNotNull((Object) username);
        this.username = username;
    }

    public String getSshUsername() {
        return this.username;
    }

    public void setSshUsername(String username) {
        Preconditions.checkNotNull((Object) username);
        this.username = username;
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

    public void setSshPassword(String password) {
        this.password = password;
    }

    public KeyPair getKeyPair() {
        return this.keyPair;
    }

    public void setKeyPair(KeyPair keyPair) {
        this.keyPair = keyPair;
    }

    /**
     * Replaces the current key pair with the one read from the file; on failure the
     * IllegalArgumentException leaves the old key pair in place, because the assignment never
     * happens.
     */
    public void setPrivateKey(File filename, String passphrase) {
        this.keyPair = loadKeyPair(filename, passphrase);
    }

    /**
     * Passes an empty string as the passphrase.
     */
    public void setPrivateKey(File filename) {
        setPrivateKey(filename, "");
    }

    /**
     * Path-based variant that calls the String overload of the assembler directly, with the same
     * error wrapping and message as loadKeyPair.
     */
    public void setPrivateKey(String filename, String passphrase) {
        try {
            this.keyPair = keyPairAssembler.restoreKeyPair(filename, passphrase);
        } catch (Exception e) {
            throw new IllegalArgumentException(strings[18], e);
        }
    }

    public void setPrivateKey(String filename) {
        setPrivateKey(filename, "");
    }

    public ClientAuthentication getClientAuthentication() {
        return this.clientAuthentication;
    }

    public void setClientAuthentication(ClientAuthentication clientAuthentication) {
        this.clientAuthentication = clientAuthentication;
    }

    @Override
    public String toString() {
        // Read once, so both password fields below follow the same branch even if another thread
        // changes the shared flag meanwhile.
        boolean flag = stateFlag;
        // Labels come from the string table and string fields are closed with a single quote,
        // giving a one-line description of all fields.
        StringBuilder sb = new StringBuilder().append(strings[16]).append(this.proxyType).append('\'').append(strings[17]).append(this.proxyHost).append('\'').append(strings[1]).append(this.proxyPort).append(strings[15]).append(this.proxyUsername).append('\'').append(strings[7]);
        String str = this.proxyPassword;
        // While the flag is false the proxy password text is not appended; strings[11] is shown
        // when a password is set and strings[13] when it is null.
        if (!flag) {
            str = str != null ? strings[11] : strings[13];
        }
        StringBuilder sb2 = sb.append(str).append('\'').append(strings[4]).append(this.hostname).append('\'').append(strings[10]).append(this.port).append(strings[0]).append(this.connectionTimeout).append(strings[9]).append(this.readingTimeout).append(strings[8]).append(this.socketTrafficClass).append(strings[5]).append(this.tcpNoDelay).append(strings[14]).append(this.hostKeyVerifier).append(strings[3]).append(this.username).append('\'').append(strings[6]);
        String str2 = this.password;
        // Same replacement for the SSH password, chosen by the same captured flag.
        if (!flag) {
            str2 = str2 != null ? strings[11] : strings[13];
        }
        String str3 = sb2.append(str2).append('\'').append(strings[12]).append(this.keyPair).append(strings[2]).append(this.clientAuthentication).append('}').toString();
        // When the flag was set, building the description also inverts Message.flag, which is
        // shared with the constructor's check.
        if (flag) {
            Message.flag = !Message.flag;
        }
        return str3;
    }

    static {
        // Builds the nineteen table entries one per loop pass: the current encoded text is XORed
        // character by character, interned, and stored at index i; the switch then picks the next
        // index and text.
        String[] strArr = new String[19];
        String[] strArr2 = strArr;
        int i = 0;
        String str = "";
        // Starting with -1 sends the first pass to the default branch, which fills index 0.
        int i2 = -1;
        decode:
        while (true) {
            int i3 = i2;
            char[] charArray = str.toCharArray();
            int length = charArray.length;
            char[] cArr = charArray;
            for (int i4 = 0; length > i4; i4++) {
                char[] cArr2 = cArr;
                int i5 = i4;
                // The key cycles with the character position modulo 5, giving 38, 91, 26, 20 and
                // 25 for remainders 0 to 4; a character at position 7, for example, has remainder
                // 2 and is XORed with 26.
                cArr2[i5] = (char) (cArr2[i5] ^ (i4 % 5 != 0 ? i4 % 5 != 1 ? i4 % 5 != 2 ? i4 % 5 != 3 ? 25 : 20 : 26 : 91 : 38));
            }
            String intern = new String(cArr).intern();
            // Each case k stores the current result at index k + 1 and moves on to case k + 1, so
            // the passes fill indexes 0 to 18 in order.
            switch (i3) {
                case 0:
                    strArr2[i] = intern;
                    strArr2 = strArr;
                    i = 2;
                    str = "";
                    i2 = 1;
                    break;
                case 1:
                    strArr2[i] = intern;
                    strArr2 = strArr;
                    i = 3;
                    str = "";
                    i2 = 2;
                    break;
                case 2:
                    strArr2[i] = intern;
                    strArr2 = strArr;
                    i = 4;
                    str = "";
                    i2 = 3;
                    break;
                case 3:
                    strArr2[i] = intern;
                    strArr2 = strArr;
                    i = 5;
                    str = "";
                    i2 = 4;
                    break;
                case 4:
                    strArr2[i] = intern;
                    strArr2 = strArr;
                    i = 6;
                    str = "";
                    i2 = 5;
                    break;
                case 5:
                    strArr2[i] = intern;
                    strArr2 = strArr;
                    i = 7;
                    str = "";
                    i2 = 6;
                    break;
                case 6:
                    strArr2[i] = intern;
                    strArr2 = strArr;
                    i = 8;
                    str = "";
                    i2 = 7;
                    break;
                case 7:
                    strArr2[i] = intern;
                    strArr2 = strArr;
                    i = 9;
                    str = "";
                    i2 = 8;
                    break;
                case 8:
                    strArr2[i] = intern;
                    strArr2 = strArr;
                    i = 10;
                    str = "";
                    i2 = 9;
                    break;
                case 9:
                    strArr2[i] = intern;
                    strArr2 = strArr;
                    i = 11;
                    str = "";
                    i2 = 10;
                    break;
                case 10:
                    strArr2[i] = intern;
                    strArr2 = strArr;
                    i = 12;
                    str = "";
                    i2 = 11;
                    break;
                case 11:
                    strArr2[i] = intern;
                    strArr2 = strArr;
                    i = 13;
                    str = "";
                    i2 = 12;
                    break;
                case 12:
                    strArr2[i] = intern;
                    strArr2 = strArr;
                    i = 14;
                    str = "";
                    i2 = 13;
                    break;
                case 13:
                    strArr2[i] = intern;
                    strArr2 = strArr;
                    i = 15;
                    str = "";
                    i2 = 14;
                    break;
                case 14:
                    strArr2[i] = intern;
                    strArr2 = strArr;
                    i = 16;
                    str = "";
                    i2 = 15;
                    break;
                case 15:
                    strArr2[i] = intern;
                    strArr2 = strArr;
                    i = 17;
                    str = "";
                    i2 = 16;
                    break;
                case 16:
                    strArr2[i] = intern;
                    strArr2 = strArr;
                    i = 18;
                    str = "";
                    i2 = 17;
                    break;
                // The last pass fills index 18, publishes the finished table, creates the shared
                // KeyPairAssembler and leaves the loop; nothing can load a key until this has run.
                case 17:
                    strArr2[i] = intern;
                    strings = strArr;
                    keyPairAssembler = new KeyPairAssembler();
                    break decode;
                default:
                    strArr2[i] = intern;
                    strArr2 = strArr;
                    i = 1;
                    str = "";
                    i2 = 0;
                    break;
            }
        }
    }
}
