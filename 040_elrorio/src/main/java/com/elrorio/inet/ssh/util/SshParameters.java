package com.elrorio.inet.ssh.util;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.authentication.ClientAuthentication;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.HostKeyVerificationService;
import com.elrorio.util.Checks;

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
    private long connectionTimeout;
    private long readingTimeout;
    private Integer socketTrafficClass;
    private Boolean tcpNoDelay;
    private HostKeyVerificationService hostKeyVerifier;
    private String username;
    private String password;
    private KeyPair keyPair;
    private ClientAuthentication clientAuthentication;

    private static final KeyPairAssembler keyPairAssembler;

    private static final int DEFAULT_PORT = 22;
    private static final int DEFAULT_TIMEOUT = 30000;
    
    public SshParameters(String proxyType, String proxyHost, int proxyPort, String proxyUsername, String proxyPassword, String hostname, int port, long connectionTimeout, long readingTimeout, Integer socketTrafficClass, Boolean tcpNoDelay, HostKeyVerificationService hostKeyVerifier, String username, String password, KeyPair keyPair, ClientAuthentication clientAuthentication) {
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
        this.clientAuthentication = clientAuthentication;
        if (Message.enabled) {
            setMessages(new Message[4]);
        }
    }
    
    public SshParameters(String proxyType, String proxyHost, int proxyPort, String proxyUsername, String proxyPassword, String hostname, int port, long connectionTimeout, long readingTimeout, Integer socketTrafficClass, Boolean tcpNoDelay, HostKeyVerificationService hostKeyVerifier, String username, String password, File keyFile, String passphrase, ClientAuthentication clientAuthentication) {
        this(proxyType, proxyHost, proxyPort, proxyUsername, proxyPassword, hostname, port, connectionTimeout, readingTimeout, socketTrafficClass, tcpNoDelay, hostKeyVerifier, username, password, keyFile != null ? loadKeyPair(keyFile, passphrase) : null, clientAuthentication);
    }
    
    public SshParameters(String hostname, int port, String username, String password, KeyPair keyPair) {
        this(null, null, 0, null, null, hostname, port, DEFAULT_TIMEOUT, DEFAULT_TIMEOUT, null, true, HostKeyVerificationService.NULL, username, password, keyPair, null);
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
        this(hostname, port, username, password, (File) null, "");
    }
    
    public SshParameters(String hostname, String username, String password) {
        this(hostname, DEFAULT_PORT, username, password);
    }
    
    public SshParameters(SshParameters other) {
        this(other.proxyType,
                other.proxyHost,
                other.proxyPort,
                other.proxyUsername,
                other.proxyPassword, other.hostname, other.port,
                other.connectionTimeout,
                other.readingTimeout,
                other.socketTrafficClass,
                other.tcpNoDelay,
                other.hostKeyVerifier,
                other.username,
                other.password,
                other.keyPair,
                other.clientAuthentication);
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

    public void setPrivateKey(File file, String passphrase) {
        keyPair = loadKeyPair(file, passphrase);
    }

    public void setPrivateKey(File file) {
        setPrivateKey(file, "");
    }

    public void setPrivateKey(String keyData, String passphrase) {
        try {
            keyPair = keyPairAssembler.restoreKeyPair(keyData, passphrase);
        } catch (Exception e) {
            throw new IllegalArgumentException(strings[2], e);
        }
    }

    public void setPrivateKey(String keyData) {
        setPrivateKey(keyData, "");
    }

    public ClientAuthentication getClientAuthentication() {
        return clientAuthentication;
    }

    public void setClientAuthentication(ClientAuthentication clientAuthentication) {
        this.clientAuthentication = clientAuthentication;
    }

    @Override
    public String toString() {
        Message[] msgs = getMessages();

        String result = strings[0] +
                proxyType +
                '\'' +
                strings[18] +
                proxyHost +
                '\'' +
                strings[13] +
                proxyPort +
                strings[16] +
                proxyUsername +
                '\'' +
                strings[3] +
                (msgs != null ? proxyPassword != null ? strings[17] : strings[5] : proxyPassword) +
                '\'' +
                strings[9] +
                hostname +
                '\'' +
                strings[11] +
                port +
                strings[19] +
                connectionTimeout +
                strings[8] +
                readingTimeout +
                strings[10] +
                socketTrafficClass +
                strings[14] +
                tcpNoDelay +
                strings[21] +
                hostKeyVerifier +
                strings[6] +
                username +
                '\'' +
                strings[1] +
                (msgs != null ? password != null ? strings[20] : strings[15] : password) +
                '\'' +
                strings[12] +
                keyPair +
                strings[4] +
                clientAuthentication +
                '}';
        if (msgs == null) {
            Message.enabled = !Message.enabled;
        }
        return result;
    }

    private static KeyPair loadKeyPair(File file, String passphrase) {
        try {
            return keyPairAssembler.restoreKeyPair(file, passphrase);
        }
        catch (Exception e) {
            throw new IllegalArgumentException(strings[7], e);
        }
    }

    private static Message[] messages;

    public static void setMessages(Message[] messages) {
        SshParameters.messages = messages;
    }

    public static Message[] getMessages() {
        return messages;
    }

    private static final String[] strings;

    static {
        String[] tmp = new String[22];
        int index = 0;
        String string = "";
        int length = "".length();
        setMessages(new Message[4]);
        int chunkLength = '\u001a';
        int position = -1;
        int key = 9;
        boolean secondBlock = false;

        // Each chunk is prefixed by its length; characters are XOR-ed with the block key and a rotating mask.
        while (true) {
            position++;
            char[] chars = string.substring(position, position + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 58;
                        break;
                    case 1:
                        mask = 18;
                        break;
                    case 2:
                        mask = 79;
                        break;
                    case 3:
                        mask = 124;
                        break;
                    case 4:
                        mask = 76;
                        break;
                    case 5:
                        mask = 35;
                        break;
                    default:
                        mask = 28;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            tmp[index++] = new String(chars).intern();

            position += chunkLength;
            if (position < length) {
                chunkLength = string.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            string = "";
            length = "".length();
            chunkLength = '\u0005';
            position = -1;
            key = 6;
        }

        strings = tmp;
        keyPairAssembler = new KeyPairAssembler();
    }
}
