package com.elrorio.inet.ssh.util;

import com.elrorio.inet.ssh.protocol.v2.authentication.ClientAuthentication;
import com.elrorio.inet.ssh.protocol.v2.messages.PublicKeyAlgorithm;
import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.HostKeyVerificationService;
import com.elrorio.util.Parameters;

import java.io.File;
import java.io.Serializable;
import java.security.KeyPair;

public class SshParameters implements Serializable {

    private static final int defaultPort = 22;
    private static final int defaultTimeout = 30 * 1000;
    private static final KeyPairAssembler keyPairAssembler = new KeyPairAssembler();

    private String proxyType;
    private String proxyHost;
    private int proxyPort;
    private String proxyUsername;
    private String proxyPassword;
    private String sshHostname;
    private int sshPort;
    private long connectionTimeout;
    private long readingTimeout;
    private Integer socketTrafficClass;
    private Boolean tcpNoDelay;
    private HostKeyVerificationService hostKeyVerifier;
    private String sshUsername;
    private String sshPassword;
    private KeyPair keyPair;
    private PublicKeyAlgorithm publicKeyAlgorithm;
    private ClientAuthentication clientAuthentication;

    private static final String[] messages;

    static {
        String[] decoded = new String[22];
        int count = decodeStrings("", '\u0004', 69, decoded, 0);
        decodeStrings("", '\u0011', 64, decoded, count);
        messages = decoded;
    }

    // Entries are stored back to back, each followed by the length of the next one;
    // every character is XOR-masked with the key and a seven-step table.
    private static int decodeStrings(String encoded, int firstLength, int key, String[] target, int count) {
        int[] mask = {2, 83, 125, 44, 62, 8, 37};
        int length = firstLength;
        int index = -1;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            }
            target[count++] = new String(chars).intern();
            index += length;
            if (index >= encoded.length()) {
                return count;
            }
            length = encoded.charAt(index);
        }
    }

    private static KeyPair loadKeyPair(File privateKey, String passphrase) {
        try {
            return keyPairAssembler.restoreKeyPair(privateKey, passphrase);
        } catch (Exception e) {
            throw new IllegalArgumentException(messages[8], e);
        }
    }

    public SshParameters(String proxyType, String proxyHost, int proxyPort, String proxyUsername, String proxyPassword,
            String sshHostname, int sshPort, long connectionTimeout, long readingTimeout, Integer socketTrafficClass,
            Boolean tcpNoDelay, HostKeyVerificationService hostKeyVerifier, String sshUsername, String sshPassword,
            KeyPair keyPair, PublicKeyAlgorithm publicKeyAlgorithm, ClientAuthentication clientAuthentication) {
        this.proxyType = proxyType;
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.proxyUsername = proxyUsername;
        this.proxyPassword = proxyPassword;
        Parameters.assertNotNull(sshHostname);
        this.sshHostname = sshHostname;
        this.sshPort = sshPort;
        this.connectionTimeout = connectionTimeout;
        this.readingTimeout = readingTimeout;
        this.socketTrafficClass = socketTrafficClass;
        this.tcpNoDelay = tcpNoDelay;
        Parameters.assertNotNull(hostKeyVerifier);
        this.hostKeyVerifier = hostKeyVerifier;
        Parameters.assertNotNull(sshUsername);
        this.sshUsername = sshUsername;
        this.sshPassword = sshPassword;
        this.keyPair = keyPair;
        this.publicKeyAlgorithm = publicKeyAlgorithm;
        this.clientAuthentication = clientAuthentication;
    }

    public SshParameters(String proxyType, String proxyHost, int proxyPort, String proxyUsername, String proxyPassword,
            String sshHostname, int sshPort, long connectionTimeout, long readingTimeout, Integer socketTrafficClass,
            Boolean tcpNoDelay, HostKeyVerificationService hostKeyVerifier, String sshUsername, String sshPassword,
            File privateKey, String privateKeyPassphrase, PublicKeyAlgorithm publicKeyAlgorithm,
            ClientAuthentication clientAuthentication) {
        this(proxyType, proxyHost, proxyPort, proxyUsername, proxyPassword, sshHostname, sshPort, connectionTimeout,
                readingTimeout, socketTrafficClass, tcpNoDelay, hostKeyVerifier, sshUsername, sshPassword,
                privateKey != null ? loadKeyPair(privateKey, privateKeyPassphrase) : null, publicKeyAlgorithm,
                clientAuthentication);
    }

    public SshParameters(String sshHostname, int sshPort, String sshUsername, String sshPassword, KeyPair keyPair) {
        this(null, null, 0, null, null, sshHostname, sshPort, defaultTimeout, defaultTimeout, null, true,
                HostKeyVerificationService.NULL, sshUsername, sshPassword, keyPair, keyPair != null ? PublicKeyAlgorithm
                        .algorithmFor(keyPair.getPublic()) : PublicKeyAlgorithm.RSA, null);
    }


    public SshParameters(String sshHostname, String sshUsername, String sshPassword, KeyPair keyPair) {
        this(sshHostname, defaultPort, sshUsername, sshPassword, keyPair);
    }

    public SshParameters(String sshHostname, int sshPort, String sshUsername, String sshPassword, File privateKey,
            String privateKeyPassphrase) {
        this(sshHostname, sshPort, sshUsername, sshPassword, privateKey != null ? loadKeyPair(privateKey,
                privateKeyPassphrase) : null);
    }


    public SshParameters(String sshHostname, int sshPort, String sshUsername, String sshPassword, File privateKey) {
        this(sshHostname, sshPort, sshUsername, sshPassword, privateKey, "");
    }

    public SshParameters(String sshHostname, String sshUsername, String sshPassword, File privateKey) {
        this(sshHostname, defaultPort, sshUsername, sshPassword, privateKey);
    }

    public SshParameters(String sshHostname, int sshPort, String sshUsername, File privateKey, String privateKeyPassphrase) {
        this(sshHostname, sshPort, sshUsername, null, privateKey, privateKeyPassphrase);
    }

     public SshParameters(String sshHostname, String sshUsername, File privateKey, String privateKeyPassphrase) {
        this(sshHostname, defaultPort, sshUsername, privateKey, privateKeyPassphrase);
    }

    public SshParameters(String sshHostname, int sshPort, String sshUsername, File privateKey) {
        this(sshHostname, sshPort, sshUsername, privateKey, "");
    }

    public SshParameters(String sshHostname, String sshUsername, File privateKey) {
        this(sshHostname, defaultPort, sshUsername, privateKey);
    }

    public SshParameters(String sshHostname, int sshPort, String sshUsername, String sshPassword) {
        this(sshHostname, sshPort, sshUsername, sshPassword, null, "");
    }

    public SshParameters(String sshHostname, String sshUsername, String sshPassword) {
        this(sshHostname, defaultPort, sshUsername, sshPassword);
    }

    public SshParameters(SshParameters params){
        this(params.proxyType, params.proxyHost, params.proxyPort, params.proxyUsername, params.proxyPassword,
                params.sshHostname, params.sshPort, params.connectionTimeout, params.readingTimeout,
                params.socketTrafficClass, params.tcpNoDelay, params.hostKeyVerifier, params.sshUsername,
                params.sshPassword, params.keyPair, params.publicKeyAlgorithm, params.clientAuthentication);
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
        return sshHostname;
    }

    public void setHostname(String sshHostname) {
        Parameters.assertNotNull(sshHostname);

        this.sshHostname = sshHostname;
    }

    public String getSshHostname() {
        return sshHostname;
    }

    public void setSshHostname(String sshHostname) {
        Parameters.assertNotNull(sshHostname);

        this.sshHostname = sshHostname;
    }

    public int getPort() {
        return sshPort;
    }

    public void setPort(int port) {
        this.sshPort = port;
    }

    public int getSshPort() {
        return sshPort;
    }

    public void setSshPort(int sshPort) {
        this.sshPort = sshPort;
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
        return sshUsername;
    }

    public void setUsername(String username) {
        Parameters.assertNotNull(username);

        this.sshUsername = username;
    }

    public String getSshUsername() {
        return sshUsername;
    }

    public void setSshUsername(String sshUsername) {
        Parameters.assertNotNull(sshUsername);

        this.sshUsername = sshUsername;
    }

    public String getPassword() {
        return sshPassword;
    }

    public void setPassword(String password) {
        this.sshPassword = password;
    }
    
    public String getSshPassword() {
        return sshPassword;
    }

    public void setSshPassword(String sshPassword) {
        this.sshPassword = sshPassword;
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

    public void setPrivateKey(String privateKeyFilePath, String privateKeyPassphrase) {
        try {
            this.keyPair =
            keyPairAssembler.restoreKeyPair(privateKeyFilePath, privateKeyPassphrase);
        } catch (Exception e) {
            throw new IllegalArgumentException(messages[15], e);
        }
    }

    public void setPrivateKey(String privateKeyFilePath) {
        setPrivateKey(privateKeyFilePath, "");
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
        return
            messages[4] + proxyType + '\'' +
            messages[16] + proxyHost + '\'' +
            messages[9] + proxyPort +
            messages[20] + proxyUsername + '\'' +
            messages[19] + (proxyPassword != null ? messages[21] : messages[11]) + '\'' +
            messages[18] + sshHostname + '\'' +
            messages[12] + sshPort +
            messages[5] + connectionTimeout +
            messages[10] + readingTimeout +
            messages[3] + socketTrafficClass +
            messages[6] + tcpNoDelay +
            messages[1] + hostKeyVerifier +
            messages[7] + sshUsername + '\'' +
            messages[13] + (sshPassword != null ? messages[17] : messages[0]) + '\'' +
            messages[2] + keyPair +
            messages[14] + clientAuthentication +
            '}';

    }
    

    
}
