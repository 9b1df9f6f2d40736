package com.elrorio.inet.ssh.util;

import com.elrorio.inet.ssh.protocol.v2.authentication.ClientAuthentication;
import com.elrorio.inet.ssh.protocol.v2.messages.PublicKeyAlgorithm;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.HostKeyVerificationService;
import com.elrorio.util.Parameters;

import java.io.File;
import java.io.Serializable;
import java.security.KeyPair;

/**
 * 
 * Instances of this class are used to store SSH user connection parameters.
 * 
 */
public class SshParameters implements Serializable {
    
    private static final int DEFAULT_PORT = 22;
    private static final int DEFAULT_TIMEOUT = 30000;

    private static final KeyPairAssembler keyPairAssembler;

    private String proxyType;               // null
    private String proxyHost;               // null
    private int proxyPort;                   // 0
    private String proxyUsername;
    private String proxyPassword;
    private String hostname;
    private int port;                       // 22
    private long connectionTimeout;         // 30000
    private long readingTimeout;            // 30000
    private Integer socketTrafficClass;     // null
    private Boolean tcpNoDelay;             // true
    private HostKeyVerificationService hostKeyVerifier;     // HostKeyVerificationService.NULL
    private String username;
    private String password;
    private KeyPair keyPair;
    private PublicKeyAlgorithm[] publicKeyAlgorithms;
    private ClientAuthentication clientAuthentication;

    private static final String[] stringTable;

    // Builds the string table from its encoded form, in two passes with different keys.
    static {
        String[] table = new String[16];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0007';
        int key = 9;
        int offset = -1;
        boolean secondPass = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 10;
                        break;
                    case 1:
                        mask = 98;
                        break;
                    case 2:
                        mask = 30;
                        break;
                    case 3:
                        mask = 98;
                        break;
                    case 4:
                        mask = 8;
                        break;
                    case 5:
                        mask = 7;
                        break;
                    default:
                        mask = 71;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            table[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPass) {
                break;
            }
            secondPass = true;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0014';
            key = 118;
            offset = -1;
        }
        stringTable = table;
        keyPairAssembler = new KeyPairAssembler();
    }


    private static KeyPair loadKeyPair(File file, String passphrase) {
        try {
            return keyPairAssembler.restoreKeyPair(file, passphrase);
        }
        catch (Exception e) {
            throw new IllegalArgumentException(stringTable[10], e);
        }
    }

    public SshParameters(String proxyType, String proxyHost, int proxyPort,
                         String proxyUserId, String proxyPassword,
                         String hostname, int port, long connectionTimeout, long readingTimeout,
                         Integer socketTrafficClass, Boolean tcpNoDelay, HostKeyVerificationService hostKeyVerifier,
                         String username, String password, KeyPair keyPair, ClientAuthentication clientAuthentication,
                         PublicKeyAlgorithm... publicKeyAlgorithms) {
        this.proxyType = proxyType;
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.proxyUsername = proxyUserId;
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
        this.publicKeyAlgorithms = publicKeyAlgorithms;
        this.clientAuthentication = clientAuthentication;
    }

    public SshParameters(String proxyType, String proxyHost, int proxyPort,
                         String proxyUserId, String proxyPassword,
                         String hostname, int port, long connectionTimeout, long readingTimeout,
                         Integer socketTrafficClass, Boolean tcpNoDelay, HostKeyVerificationService hostKeyVerifier,
                         String username, String password, File keyFile, String passphrase, ClientAuthentication clientAuthentication,
                         PublicKeyAlgorithm... publicKeyAlgorithms) {
        this(proxyType, proxyHost, proxyPort, proxyUserId, proxyPassword,
             hostname, port, connectionTimeout, readingTimeout,
             socketTrafficClass, tcpNoDelay, hostKeyVerifier,
             username, password, keyFile != null ? loadKeyPair(keyFile, passphrase) : null,
             clientAuthentication, publicKeyAlgorithms);
    }

    public SshParameters(String hostname, int port, String username, String password, KeyPair keyPair) {
        this(null, null, 0, null, null, hostname, port, DEFAULT_TIMEOUT, DEFAULT_TIMEOUT, null, Boolean.valueOf(true),
             HostKeyVerificationService.NULL, username, password, keyPair, null);
    }

    public SshParameters(String hostname, String username, String password, KeyPair keyPair) {
        this(hostname, DEFAULT_PORT, username, password, keyPair);
    }

    public SshParameters(String hostname, int port, String username, String password, File keyFile, String passphrase) {
        this(hostname, port, username, password, keyFile != null ? loadKeyPair(keyFile, passphrase) : null);
    }

    public SshParameters(String hostname, int port, String username, String password, File keyFile) {
        this(hostname, port, username, password, keyFile, "");
    }

    public SshParameters(String hostname, String username, String password, File keyFile) {
        this(hostname, DEFAULT_PORT, username, password, keyFile);
    }

    public SshParameters(String hostname, int port, String username, File keyFile, String passphrase) {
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
        this(hostname, port, username, password, null, "");
    }

    public SshParameters(String hostname, String username, String password) {
        this(hostname, DEFAULT_PORT, username, password);
    }

    public SshParameters(SshParameters sshParameters) {
        this(sshParameters.proxyType, sshParameters.proxyHost, sshParameters.proxyPort,
             sshParameters.proxyUsername, sshParameters.proxyPassword,
             sshParameters.hostname, sshParameters.port,
             sshParameters.connectionTimeout, sshParameters.readingTimeout,
             sshParameters.socketTrafficClass, sshParameters.tcpNoDelay, sshParameters.hostKeyVerifier,
             sshParameters.username, sshParameters.password, sshParameters.keyPair,
             sshParameters.clientAuthentication, sshParameters.publicKeyAlgorithms);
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

    @Deprecated
    public String getProxyUserId() {
        return proxyUsername;
    }

    @Deprecated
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
            Parameters.assertNotNull(hostname);
        this.hostname = hostname;
    }

    @Deprecated
    public String getSshHostname() {
        return hostname;
    }

    @Deprecated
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

    @Deprecated
    public int getSshPort() {
        return port;
    }

    @Deprecated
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

    @Deprecated
    public String getSshUsername() {
        return username;
    }

    @Deprecated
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

    @Deprecated
    public String getSshPassword() {
        return password;
    }

    @Deprecated
    public void setSshPassword(String password) {
        this.password = password;
    }

    public KeyPair getKeyPair() {
        return keyPair;
    }

    public void setKeyPair(KeyPair keyPair) {
        this.keyPair = keyPair;
    }

    public void setPrivateKey(File privateKey, String privateKeyPassphrase) {
        keyPair = loadKeyPair(privateKey, privateKeyPassphrase);
    }

    public void setPrivateKey(File privateKey) {
        setPrivateKey(privateKey, "");
    }

    public void setPrivateKey(String privateKey, String privateKeyPassphrase) {
        try {
            keyPair = keyPairAssembler.restoreKeyPair(privateKey, privateKeyPassphrase);
        }
        catch (Exception e) {
            throw new IllegalArgumentException(stringTable[1], e);
        }
    }

    public void setPrivateKey(String privateKey) {
        setPrivateKey(privateKey, "");
    }

    public PublicKeyAlgorithm[] getPublicKeyAlgorithms() {
        return publicKeyAlgorithms;
    }

    public void setPublicKeyAlgorithms(PublicKeyAlgorithm... publicKeyAlgorithms) {
        this.publicKeyAlgorithms = publicKeyAlgorithms;
    }

    public ClientAuthentication getClientAuthentication() {
        return clientAuthentication;
    }

    public void setClientAuthentication(ClientAuthentication clientAuthentication) {
        this.clientAuthentication = clientAuthentication;
    }

    @Override
    public String toString() {
        String s = stringTable[2]
                + proxyType + '\''
                + stringTable[15]
                + proxyHost + '\''
                + stringTable[12]
                + proxyPort +
                stringTable[13]
                + proxyUsername + '\''
                + stringTable[3]
                + hostname + '\'' + stringTable[0]
                + port + stringTable[14]
                + connectionTimeout + stringTable[4]
                + readingTimeout + stringTable[7]
                + socketTrafficClass + stringTable[11]
                + tcpNoDelay + stringTable[6]
                + hostKeyVerifier + stringTable[8]
                + username + '\'' + stringTable[9]
                + keyPair + stringTable[5]
                + clientAuthentication + '}';
        return s;
    }
}
