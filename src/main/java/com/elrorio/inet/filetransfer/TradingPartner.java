package com.elrorio.inet.filetransfer;

import com.elrorio.inet.vfs.KeyProvider;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.SuppressObfuscation;

import java.util.Map;

/**
 * Descriptor representing a trading partner.
 */
@SuppressObfuscation
public class TradingPartner {

    public static final String PROTOCOL_FTP = decode(prepare(""));
    public static final String PROTOCOL_FTPS_EXPLICIT = decode(prepare(""));
    public static final String PROTOCOL_FTPS_IMPLICIT = decode(prepare(""));
    public static final String PROTOCOL_SFTP = decode(prepare(""));
    public static final String PROTOCOL_WEBDAV = decode(prepare(""));
    public static final String PROTOCOL_WEBDAV_SSL = decode(prepare(""));
    private static final String[] STRINGS = {
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")), decode(prepare("")),
            decode(prepare(""))
    };
    public static final String[] PROTOCOLS = {
            PROTOCOL_FTP, PROTOCOL_FTPS_IMPLICIT, PROTOCOL_FTPS_EXPLICIT,
            PROTOCOL_SFTP, PROTOCOL_WEBDAV, PROTOCOL_WEBDAV_SSL
    };
    public static final Map<String, Integer> DEFAULT_PORTS = CollectionTools.map(
        Pair.pair(TradingPartner.PROTOCOL_FTP, 21),
        Pair.pair(TradingPartner.PROTOCOL_FTPS_EXPLICIT, 21),
        Pair.pair(TradingPartner.PROTOCOL_FTPS_IMPLICIT, 990),
        Pair.pair(TradingPartner.PROTOCOL_SFTP, 22),
        Pair.pair(TradingPartner.PROTOCOL_WEBDAV, 80),
        Pair.pair(TradingPartner.PROTOCOL_WEBDAV_SSL, 443)
    );
    public static final Map<String, Boolean> KEY_USAGE = CollectionTools.map(
        Pair.pair(TradingPartner.PROTOCOL_FTP, false),
        Pair.pair(TradingPartner.PROTOCOL_FTPS_EXPLICIT, true),
        Pair.pair(TradingPartner.PROTOCOL_FTPS_IMPLICIT, true),
        Pair.pair(TradingPartner.PROTOCOL_SFTP, true),
        Pair.pair(TradingPartner.PROTOCOL_WEBDAV, false),
        Pair.pair(TradingPartner.PROTOCOL_WEBDAV_SSL, false)
    );
    public static final Map<String, Boolean> FTP_POST_LOGIN_COMMAND_USAGE = CollectionTools.map(
        Pair.pair(TradingPartner.PROTOCOL_FTP, true),
        Pair.pair(TradingPartner.PROTOCOL_FTPS_EXPLICIT, true),
        Pair.pair(TradingPartner.PROTOCOL_FTPS_IMPLICIT, true),
        Pair.pair(TradingPartner.PROTOCOL_SFTP, false),
        Pair.pair(TradingPartner.PROTOCOL_WEBDAV, false),
        Pair.pair(TradingPartner.PROTOCOL_WEBDAV_SSL, false)
    );

    private String name;
    private String company;
    private String email;
    private String host;
    private int port;
    private int connectionTimeout;
    private String protocol;
    private String username;
    private String password;
    private KeyProvider keyProvider;
    private KeyProvider hostKeyProvider;
    private String ftpPostLoginCommand;

    public TradingPartner(String name, String company, String email, String host, int port, int connectionTimeout, String protocol, String username, String password, KeyProvider keyProvider, KeyProvider hostKeyProvider, String ftpPostLoginCommand) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(company);
        this.company = company;
        Assert.notNull(email);
        this.email = email;
        Assert.notNull(host);
        this.host = host;
        Assert.isValidPort(port);
        this.port = port;
        Assert.greaterOrEqual(connectionTimeout, 0L, STRINGS[0]);
        this.connectionTimeout = connectionTimeout;
        Assert.notNull(protocol);
        this.protocol = protocol;
        Assert.notNull(username);
        this.username = username;
        this.password = password;
        this.keyProvider = keyProvider;
        this.hostKeyProvider = hostKeyProvider;
        this.ftpPostLoginCommand = ftpPostLoginCommand;
    }

    public TradingPartner() {
        this("", "", "", "", 1, 30_000, "", "", "", null, null, "");
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Assert.notNull(name);
        this.name = name;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        Assert.notNull(company);
        this.company = company;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        Assert.notNull(email);
        this.email = email;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        Assert.notNull(host);
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        Assert.isValidPort(port);
        this.port = port;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(int connectionTimeout) {
        Assert.greaterOrEqual(connectionTimeout, 0L, STRINGS[0]);
        this.connectionTimeout = connectionTimeout;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        Assert.notNull(protocol);
        this.protocol = protocol;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        Assert.notNull(username);
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public KeyProvider getKeyProvider() {
        return keyProvider;
    }

    public void setKeyProvider(KeyProvider keyProvider) {
        this.keyProvider = keyProvider;
    }

    public KeyProvider getHostKeyProvider() {
        return hostKeyProvider;
    }

    public void setHostKeyProvider(KeyProvider hostKeyProvider) {
        this.hostKeyProvider = hostKeyProvider;
    }

    public String getFtpPostLoginCommand() {
        return ftpPostLoginCommand;
    }

    public void setFtpPostLoginCommand(String ftpPostLoginCommand) {
        this.ftpPostLoginCommand = ftpPostLoginCommand;
    }

    @Override
    public String toString() {
        return STRINGS[12] + name + '\'' +
            STRINGS[8] + company + '\'' +
            STRINGS[4] + email + '\'' +
            STRINGS[11] + host + '\'' +
            STRINGS[2] + port +
            STRINGS[5] + connectionTimeout +
            STRINGS[1] + protocol + '\'' +
            STRINGS[7] + username + '\'' +
            STRINGS[10] +
            STRINGS[9] + keyProvider +
            STRINGS[6] + hostKeyProvider +
            STRINGS[3] + ftpPostLoginCommand + '\'' +
            '}';
    }

    // Turns an encoded literal into chars, flipping a lone char with the extra key.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x52;
        }
        return chars;
    }

    // XORs the chars with a repeating five-value key and interns the result.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 82;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
