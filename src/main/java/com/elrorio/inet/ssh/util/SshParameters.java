package com.elrorio.inet.ssh.util;

import com.elrorio.Preconditions;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.authentication.ClientAuthentication;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.HostKeyVerificationService;

import java.io.File;
import java.io.Serializable;
import java.security.KeyPair;

public class SshParameters implements Serializable {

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

    private static final String[] strings;

    // Decodes the packed message table, then creates the key pair assembler.
    static {
        String[] decoded = new String[22];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0004';
        int position = -1;
        outer:
        while (true) {
            int key = 85;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            break;
                        }
                        strings = decoded;
                        keyPairAssembler = new KeyPairAssembler();
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\f';
                        position = -1;
                        break;
                }
                key = 48;
                position++;
                chunk = packed.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    /**
     * @param proxyType null if no proxy
     * @param proxyHost null if no proxy
     * @param proxyPort 0 if no proxy
     * @param proxyUsername null if no proxy or no proxy auth
     * @param proxyPassword null if no proxy or no proxy auth
     * @param keyPair ssh key pair, null if ssh key not used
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
      ClientAuthentication clientAuthentication
      ) {

        this.proxyType = proxyType;
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.proxyUsername = proxyUsername;
        this.proxyPassword = proxyPassword;
        Preconditions.requireNonNull((Object) hostname);
        this.hostname = hostname;
        this.port = port;
        this.connectionTimeout = connectionTimeout;
        this.readingTimeout = readingTimeout;
        this.socketTrafficClass = socketTrafficClass;
        this.tcpNoDelay = tcpNoDelay;
        Preconditions.requireNonNull(hostKeyVerifier);
        this.hostKeyVerifier = hostKeyVerifier;
        SshHostKeys.Entry.getCachedStrings();
        Preconditions.requireNonNull((Object) username);
        this.username = username;
        this.password = password;
        this.keyPair = keyPair;
        try {
            this.clientAuthentication = clientAuthentication;
            if (!Message.getInitialized()) {
                SshHostKeys.Entry.setCachedStrings(new String[3]);
            }
        } catch (IllegalArgumentException e) {
            throw asIllegalArgument(e);
        }
    }

    /**
     * @param proxyType null if no proxy
     * @param proxyHost null if no proxy
     * @param proxyPort 0 if no proxy
     * @param proxyUsername null if no proxy or no proxy auth
     * @param proxyPassword null if no proxy or no proxy auth
     * @param privateKeyFile private key file, null if ssh key not used
     * @param privateKeyPwd null if ssh key not used or private key not encrypted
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
      File privateKeyFile,
      String privateKeyPwd,
      ClientAuthentication clientAuthentication
      ) {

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
          privateKeyFile != null ? readKeyPair(privateKeyFile, privateKeyPwd) : null,
          clientAuthentication
        );
    }

    private static KeyPair readKeyPair(File privateKeyFile, String privateKeyPwd) {
        try {
            return keyPairAssembler.restoreKeyPair(privateKeyFile, privateKeyPwd);
        } catch (Exception e) {
            throw new IllegalArgumentException(strings[3], e);
        }
    }

    /**
     * Creates parameters without proxy.
     *
     * @param keyPair ssh key pair, null if ssh key not used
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
            null
        );
    }

    /**
     * Creates parameters without proxy.
     * <p>
     * Ssh port will be {@link #defaultPort} for this constructor.
     *
     * @param keyPair ssh key pair, null if ssh key not used
     */
    public SshParameters(String hostname, String username, String password, KeyPair keyPair) {
        this(hostname, defaultPort, username, password, keyPair);
    }

    /**
     * Creates parameters without proxy.
     *
     * @param keyPairFile private key file, null if ssh key not used
     * @param keyPairPassword null if ssh key not used or private key not encrypted
     */
    public SshParameters(
      String hostname,
      int port,
      String username,
      String password,
      File keyPairFile,
      String keyPairPassword
      ) {
        this(hostname, port, username, password, keyPairFile != null ? readKeyPair(keyPairFile, keyPairPassword) : null);
    }

    /**
     * Creates parameters without proxy.
     *
     * @param keyPairFile private key file, null if ssh key not used
     */
    public SshParameters(String hostname, int port, String username, String password, File keyPairFile) {
        this(hostname, port, username, password, keyPairFile, "");
    }

    /**
     * Creates parameters without proxy.
     * <p>
     * Ssh port will be {@link #defaultPort} for this constructor.
     *
     * @param keyPairFile private key file, null if ssh key not used
     */
    public SshParameters(String hostname, String username, String password, File keyPairFile) {
        this(hostname, defaultPort, username, password, keyPairFile);
    }

    /**
     * Creates parameters using private key authentication without proxy.
     *
     * @param privateKeyFile private key file
     * @param privateKeyPwd null if private key not encrypted
     */
    public SshParameters(String hostname, int port, String username, File privateKeyFile, String privateKeyPwd) {
        this(hostname, port, username, null, privateKeyFile, privateKeyPwd);
    }

    /**
     * Creates parameters using private key authentication without proxy.
     * <p>
     * Ssh port will be {@link #defaultPort} for this constructor.
     *
     * @param privateKeyFile private key file
     * @param privateKeyPwd null if private key not encrypted
     */
    public SshParameters(String hostname, String username, File privateKeyFile, String privateKeyPwd) {
        this(hostname, defaultPort, username, privateKeyFile, privateKeyPwd);
    }

    /**
     * Creates parameters using private key authentication without proxy.
     *
     * @param privateKeyFile private key file
     */
    public SshParameters(String hostname, int port, String username, File privateKeyFile) {
        this(hostname, port, username, privateKeyFile, "");
    }

    /**
     * Creates parameters using private key authentication without proxy.
     * <p>
     * Ssh port will be {@link #defaultPort} for this constructor.
     *
     * @param privateKeyFile private key file
     */
    public SshParameters(String hostname, String username, File privateKeyFile) {
        this(hostname, defaultPort, username, privateKeyFile);
    }

    /**
     * Creates parameters using password authentication without proxy.
     * <p>
     * Private key will not be used for this constructor.
     */
    public SshParameters(String hostname, int port, String username, String password) {
        this(hostname, port, username, password, null, "");
    }

    /**
     * Creates parameters using password authentication without proxy.
     * <p>
     * Ssh port will be {@link #defaultPort} for this constructor.<br>
     * Private key will not be used for this constructor.
     */
    public SshParameters(String hostname, String username, String password) {
        this(hostname, defaultPort, username, password);
    }

    /**
     * Creates a copy of sshParameters.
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
          sshParameters.clientAuthentication
        );
    }

    /**
     * @return type of proxy, null if no proxy
     */
    public String getProxyType() {
        return proxyType;
    }

    public void setProxyType(String proxyType) {
        this.proxyType = proxyType;
    }

    /**
     * @return proxy server host, null if no proxy
     */
    public String getProxyHost() {
        return proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    /**
     * @return proxy server port, 0 if no proxy
     */
    public int getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }

    /**
     * @return proxy authorization username, null if no proxy or no proxy auth
     */
    public String getProxyUsername() {
        return proxyUsername;
    }

    public void setProxyUsername(String userId) {
        this.proxyUsername = userId;
    }

    /**
     * @return see {@link #getProxyUsername()}
     */
    public String getProxyUserId() {
        return proxyUsername;
    }

    public void setProxyUserId(String userId) {
        this.proxyUsername = userId;
    }

    /**
     * @return proxy authorization password, null if no proxy or no proxy auth
     */
    public String getProxyPassword() {
        return proxyPassword;
    }

    public void setProxyPassword(String password) {
        this.proxyPassword = password;
    }

    /**
     * @return host name where server is located
     */
    public String getHostname() {
        return hostname;
    }

    public void setHostname(String host) {
        Preconditions.requireNonNull((Object) host);
        this.hostname = host;
    }

    /**
     * @return see {@link #getHostname()}
     */
    public String getSshHostname() {
        return hostname;
    }

    public void setSshHostname(String host) {
        Preconditions.requireNonNull((Object) host);
        this.hostname = host;
    }

    /**
     * @return host port where server is located
     */
    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * @return see {@link #getPort()}
     */
    public int getSshPort() {
        return port;
    }

    public void setSshPort(int port) {
        this.port = port;
    }

    /**
     * @return ssh connection timeout
     */
    public long getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(long connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    /**
     * @return ssh reading timeout
     */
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
        Preconditions.requireNonNull(hostKeyVerifier);
        this.hostKeyVerifier = hostKeyVerifier;
    }

    /**
     * @return ssh username
     */
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        Preconditions.requireNonNull((Object) username);
        this.username = username;
    }

    /**
     * @return see {@link #getUsername()}
     */
    public String getSshUsername() {
        return username;
    }

    public void setSshUsername(String username) {
        Preconditions.requireNonNull((Object) username);
        this.username = username;
    }

    /**
     * @return ssh password
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @return see {@link #getPassword()}
     */
    public String getSshPassword() {
        return password;
    }

    public void setSshPassword(String password) {
        this.password = password;
    }

    /**
     * @return ssh key pair, null if ssh key not used
     */
    public KeyPair getKeyPair() {
        return keyPair;
    }

    public void setKeyPair(KeyPair keyPair) {
        this.keyPair = keyPair;
    }

    /**
     * Reads the key pair from a private key file.
     *
     * @param privateKeyFile private key file
     * @param privateKeyPwd null if private key not encrypted
     */
    public void setPrivateKey(File privateKeyFile, String privateKeyPwd) {
        keyPair = readKeyPair(privateKeyFile, privateKeyPwd);
    }

    /**
     * Reads the key pair from a private key file.
     *
     * @param privateKeyFile private key file
     */
    public void setPrivateKey(File privateKeyFile) {
        setPrivateKey(privateKeyFile, "");
    }

    /**
     * Reads the key pair from a private key file.
     *
     * @param privateKeyPath private key file name
     * @param privateKeyPwd null if private key not encrypted
     */
    public void setPrivateKey(String privateKeyPath, String privateKeyPwd) {
        try {
            keyPair = keyPairAssembler.restoreKeyPair(privateKeyPath, privateKeyPwd);
        } catch (Exception e) {
            throw new IllegalArgumentException(strings[17], e);
        }
    }

    /**
     * Reads the key pair from a private key file.
     *
     * @param privateKeyPath private key file name
     */
    public void setPrivateKey(String privateKeyPath) {
        setPrivateKey(privateKeyPath, "");
    }

    public ClientAuthentication getClientAuthentication() {
        return clientAuthentication;
    }

    public void setClientAuthentication(ClientAuthentication clientAuthentication) {
        this.clientAuthentication = clientAuthentication;
    }

    @Override
    public String toString() {
        String[] cachedStrings = SshHostKeys.Entry.getCachedStrings();
        String result;
        try {
            StringBuilder builder = new StringBuilder()
                    .append(strings[4])
                    .append(proxyType)
                    .append('\'')
                    .append(strings[19])
                    .append(proxyHost)
                    .append('\'')
                    .append(strings[12])
                    .append(proxyPort)
                    .append(strings[15])
                    .append(proxyUsername)
                    .append('\'')
                    .append(strings[5])
                    .append(proxyPassword != null ? strings[16] : strings[21])
                    .append('\'')
                    .append(strings[7])
                    .append(hostname)
                    .append('\'')
                    .append(strings[2])
                    .append(port)
                    .append(strings[6])
                    .append(connectionTimeout)
                    .append(strings[8])
                    .append(readingTimeout)
                    .append(strings[9])
                    .append(socketTrafficClass)
                    .append(strings[10])
                    .append(tcpNoDelay)
                    .append(strings[11])
                    .append(hostKeyVerifier)
                    .append(strings[14])
                    .append(username)
                    .append('\'')
                    .append(strings[20])
                    .append(password != null ? strings[18] : strings[0])
                    .append('\'')
                    .append(strings[13])
                    .append(keyPair)
                    .append(strings[1])
                    .append(clientAuthentication)
                    .append('}');
            result = builder.toString();
        } catch (IllegalArgumentException e) {
            throw asIllegalArgument(e);
        }
        if (cachedStrings != null) {
            boolean initialized = Message.getInitialized();
            Message.setInitialized(initialized);
        }
        return result;
    }

    private static IllegalArgumentException asIllegalArgument(IllegalArgumentException e) {
        return e;
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x61;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 53;
                    break;
                case 1:
                    mask = 41;
                    break;
                case 2:
                    mask = 105;
                    break;
                case 3:
                    mask = 14;
                    break;
                case 4:
                    mask = 118;
                    break;
                case 5:
                    mask = 126;
                    break;
                default:
                    mask = 97;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
