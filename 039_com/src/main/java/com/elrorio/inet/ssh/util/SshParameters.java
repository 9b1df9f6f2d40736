package com.elrorio.inet.ssh.util;

import com.elrorio.inet.ssh.protocol.v2.authentication.ClientAuthentication;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.HostKeyVerificationService;
import com.elrorio.util.Parameters;

import java.io.File;
import java.io.Serializable;
import java.security.KeyPair;

public class SshParameters
implements Serializable {
    private static final int defaultPort = 22;
    private static final int defaultTimeout = 30000;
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
    private Integer socketTrafficClass;
    private Boolean tcpNoDelay;
    private HostKeyVerificationService hostKeyVerifier;
    private String username;
    private String password;
    private KeyPair keyPair;
    private ClientAuthentication clientAuthentication;
    private static int initState;
    private static final String[] strings;

    private static KeyPair loadKeyPair(File file, String passphrase) {
        try {
            return keyPairAssembler.restoreKeyPair(file, passphrase);
        }
        catch (Exception e) {
            throw new IllegalArgumentException(strings[11], e);
        }
    }

    public SshParameters(String proxyType, String proxyHost, int proxyPort, String proxyUsername, String proxyPassword, String hostname, int port, long connectionTimeout, long readingTimeout, Integer socketTrafficClass, Boolean tcpNoDelay, HostKeyVerificationService hostKeyVerifier, String username, String password, KeyPair keyPair, ClientAuthentication clientAuthentication) {
        this.proxyType = proxyType;
        int n2 = SshParameters.initCheck();
        this.proxyHost = proxyHost;
        SshParameters sshParameters2 = this;
        try {
            sshParameters2.proxyPort = proxyPort;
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
            this.clientAuthentication = clientAuthentication;
            if (Parameters.getFlags() != null) {
                SshParameters.setInitState(++n2);
            }
        }
        catch (IllegalArgumentException illegalArgumentException) {
            throw SshParameters.passThrough(illegalArgumentException);
        }
    }

    public SshParameters(String proxyType, String proxyHost, int proxyPort, String proxyUsername, String proxyPassword, String hostname, int port, long connectionTimeout, long readingTimeout, Integer socketTrafficClass, Boolean tcpNoDelay, HostKeyVerificationService hostKeyVerifier, String username, String password, File keyFile, String passphrase, ClientAuthentication clientAuthentication) {
        this(proxyType, proxyHost, proxyPort, proxyUsername, proxyPassword, hostname, port, connectionTimeout, readingTimeout, socketTrafficClass, tcpNoDelay, hostKeyVerifier, username, password, keyFile != null ? SshParameters.loadKeyPair(keyFile, passphrase) : null, clientAuthentication);
    }

    public SshParameters(String hostname, int port, String username, String password, KeyPair keyPair) {
        this((String)null, (String)null, 0, (String)null, (String)null, hostname, port, 30000L, 30000L, null, true, (HostKeyVerificationService)HostKeyVerificationService.NULL, username, password, keyPair, null);
    }

    public SshParameters(String hostname, String username, String password, KeyPair keyPair) {
        this(hostname, defaultPort, username, password, keyPair);
    }

    public SshParameters(String hostname, int port, String username, String password, File keyFile, String passphrase) {
        this(hostname, port, username, password, keyFile != null ? SshParameters.loadKeyPair(keyFile, passphrase) : null);
    }

    public SshParameters(String hostname, int port, String username, String password, File keyFile) {
        this(hostname, port, username, password, keyFile, "");
    }

    public SshParameters(String hostname, String username, String password, File keyFile) {
        this(hostname, defaultPort, username, password, keyFile);
    }

    public SshParameters(String hostname, int port, String username, File keyFile, String passphrase) {
        this(hostname, port, username, (String)null, keyFile, passphrase);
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
        this(hostname, port, username, password, (File)null, "");
    }

    public SshParameters(String hostname, String username, String password) {
        this(hostname, defaultPort, username, password);
    }

    public SshParameters(SshParameters parameters) {
        this(parameters.proxyType, parameters.proxyHost, parameters.proxyPort, parameters.proxyUsername, parameters.proxyPassword, parameters.hostname, parameters.port, parameters.connectionTimeout, parameters.readingTimeout, parameters.socketTrafficClass, parameters.tcpNoDelay, parameters.hostKeyVerifier, parameters.username, parameters.password, parameters.keyPair, parameters.clientAuthentication);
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

    public String getProxyUserId() {
        return this.proxyUsername;
    }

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

    public void setHostname(String hostname) {
        Parameters.assertNotNull(hostname);
        this.hostname = hostname;
    }

    public String getSshHostname() {
        return this.hostname;
    }

    public void setSshHostname(String sshHostname) {
        Parameters.assertNotNull(sshHostname);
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
        Parameters.assertNotNull(hostKeyVerifier);
        this.hostKeyVerifier = hostKeyVerifier;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        Parameters.assertNotNull(username);
        this.username = username;
    }

    public String getSshUsername() {
        return this.username;
    }

    public void setSshUsername(String sshUsername) {
        Parameters.assertNotNull(sshUsername);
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

    public void setPrivateKey(File file, String passphrase) {
        this.keyPair = SshParameters.loadKeyPair(file, passphrase);
    }

    public void setPrivateKey(File file) {
        this.setPrivateKey(file, "");
    }

    public void setPrivateKey(String fileName, String passphrase) {
        try {
            this.keyPair = keyPairAssembler.restoreKeyPair(fileName, passphrase);
        }
        catch (Exception e) {
            throw new IllegalArgumentException(strings[14], e);
        }
    }

    public void setPrivateKey(String fileName) {
        this.setPrivateKey(fileName, "");
    }

    public ClientAuthentication getClientAuthentication() {
        return this.clientAuthentication;
    }

    public void setClientAuthentication(ClientAuthentication clientAuthentication) {
        this.clientAuthentication = clientAuthentication;
    }

    @Override
    public String toString() {
        int n2 = SshParameters.getInitState();
        StringBuilder stringBuilder = new StringBuilder().append(strings[7]).append(this.proxyType).append('\'').append(strings[19]).append(this.proxyHost).append('\'').append(strings[3]).append(this.proxyPort).append(strings[12]).append(this.proxyUsername).append('\'').append(strings[18]);
        String string = this.proxyPassword != null ? strings[20] : strings[15];
        try {
            String string2 = stringBuilder.append(string).append('\'').append(strings[10]).append(this.hostname).append('\'').append(strings[9]).append(this.port).append(strings[8]).append(this.connectionTimeout).append(strings[13]).append(this.readingTimeout).append(strings[6]).append(this.socketTrafficClass).append(strings[16]).append(this.tcpNoDelay).append(strings[17]).append(this.hostKeyVerifier).append(strings[1]).append(this.username).append('\'').append(strings[0]).append(this.password != null ? strings[4] : strings[21]).append('\'').append(strings[5]).append(this.keyPair).append(strings[2]).append(this.clientAuthentication).append('}').toString();
            if (n2 != 0) {
                Parameters.setFlags(new int[5]);
            }
            return string2;
        }
        catch (IllegalArgumentException illegalArgumentException) {
            throw SshParameters.passThrough(illegalArgumentException);
        }
    }

    public static void setInitState(int n2) {
        initState = n2;
    }

    public static int getInitState() {
        return initState;
    }

    public static int initCheck() {
        int n2 = SshParameters.getInitState();
        try {
            if (n2 == 0) {
                return 87;
            }
            return 0;
        }
        catch (IllegalArgumentException illegalArgumentException) {
            throw SshParameters.passThrough(illegalArgumentException);
        }
    }

    private static IllegalArgumentException passThrough(IllegalArgumentException illegalArgumentException) {
        return illegalArgumentException;
    }

    static {
        // Decodes the packed string table: length-prefixed chunks, each XOR-masked with a per-part key.
        String[] decoded = new String[22];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        SshParameters.setInitState(0);
        char chunkLength = '\f';
        int position = -1;
        int key = 80;
        boolean secondPart = false;
        while (true) {
            ++position;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 121;
                        break;
                    case 1:
                        mask = 30;
                        break;
                    case 2:
                        mask = 27;
                        break;
                    case 3:
                        mask = 15;
                        break;
                    case 4:
                        mask = 113;
                        break;
                    case 5:
                        mask = 20;
                        break;
                    default:
                        mask = 98;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            } while (++index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0005';
            position = -1;
            key = 107;
            secondPart = true;
        }
        strings = decoded;
        keyPairAssembler = new KeyPairAssembler();
    }
}
