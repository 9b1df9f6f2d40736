package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.SuppressObfuscation;

import java.util.Map;

@SuppressObfuscation
public class TradingPartner {

    private String name;
    private String company;
    private String email;
    private String host;
    private int port;
    private String protocol;
    private String username;
    private String password;
    private KeyProvider keyProvider;
    private String ftpPostLoginCommand;

    public static final String PROTOCOL_FTP;

    static {
        PROTOCOL_FTP = unscramble(toScrambledChars(""));
    }

    public static final String PROTOCOL_FTPS_IMPLICIT;

    static {
        PROTOCOL_FTPS_IMPLICIT = unscramble(toScrambledChars(""));
    }

    public static final String PROTOCOL_FTPS_EXPLICIT;

    static {
        PROTOCOL_FTPS_EXPLICIT = unscramble(toScrambledChars(""));
    }

    public static final String PROTOCOL_SFTP;

    static {
        PROTOCOL_SFTP = unscramble(toScrambledChars(""));
    }

    public static final String PROTOCOL_WEBDAV;

    static {
        PROTOCOL_WEBDAV = unscramble(toScrambledChars(""));
    }

    public static final String PROTOCOL_WEBDAV_SSL;

    static {
        PROTOCOL_WEBDAV_SSL = unscramble(toScrambledChars(""));
    }

    public static final String[] PROTOCOLS = new String[] {
        PROTOCOL_FTP,
        PROTOCOL_FTPS_IMPLICIT,
        PROTOCOL_FTPS_EXPLICIT,
        PROTOCOL_SFTP,
        PROTOCOL_WEBDAV,
        PROTOCOL_WEBDAV_SSL
    };

    public static final Map<String, Integer> DEFAULT_PORTS = CollectionTools.map(
        Pair.pair(PROTOCOL_FTP, 21),
        Pair.pair(PROTOCOL_FTPS_EXPLICIT, 21),
        Pair.pair(PROTOCOL_FTPS_IMPLICIT, 990),
        Pair.pair(PROTOCOL_SFTP, 22),
        Pair.pair(PROTOCOL_WEBDAV, 80),
        Pair.pair(PROTOCOL_WEBDAV_SSL, 443)
    );

    public static final Map<String, Boolean> KEY_USAGE = CollectionTools.map(
        Pair.pair(PROTOCOL_FTP, false),
        Pair.pair(PROTOCOL_FTPS_EXPLICIT, true),
        Pair.pair(PROTOCOL_FTPS_IMPLICIT, true),
        Pair.pair(PROTOCOL_SFTP, true),
        Pair.pair(PROTOCOL_WEBDAV, false),
        Pair.pair(PROTOCOL_WEBDAV_SSL, false)
    );

    public static final Map<String, Boolean> FTP_POST_LOGIN_COMMAND_USAGE = CollectionTools.map(
        Pair.pair(PROTOCOL_FTP, true),
        Pair.pair(PROTOCOL_FTPS_EXPLICIT, true),
        Pair.pair(PROTOCOL_FTPS_IMPLICIT, true),
        Pair.pair(PROTOCOL_SFTP, false),
        Pair.pair(PROTOCOL_WEBDAV, false),
        Pair.pair(PROTOCOL_WEBDAV_SSL, false)
    );

    public TradingPartner(String name, String company, String email, String host, int port, String protocol, String username, String password, KeyProvider keyProvider, String ftpPostLoginCommand) {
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
        Assert.notNull(protocol);
        this.protocol = protocol;
        Assert.notNull(username);
        this.username = username;
        this.password = password;
        this.keyProvider = keyProvider;
        this.ftpPostLoginCommand = ftpPostLoginCommand;
    }

    public TradingPartner() {
        this("", "", "", "", 1, "", "", "", null, "");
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

    public String getFtpPostLoginCommand() {
        return ftpPostLoginCommand;
    }

    public void setFtpPostLoginCommand(String ftpPostLoginCommand) {
        this.ftpPostLoginCommand = ftpPostLoginCommand;
    }

    @Override
    public String toString() {
        return labels[7] + name + '\'' +
            labels[9] + company + '\'' +
            labels[5] + email + '\'' +
            labels[1] + host + '\'' +
            labels[2] + port +
            labels[8] + protocol + '\'' +
            labels[3] + username + '\'' +
            labels[0] + password + '\'' +
            labels[4] + keyProvider +
            labels[6] + ftpPostLoginCommand + '\'' +
            '}';
    }

    /* Encapsulated Strings */
    private static final String[] labels = {
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
    };

    private static char[] toScrambledChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 13;
        }
        return c;
    }

    private static String unscramble(char[] c) {
        for (int i = 0, l = c.length; i < l; ++i) {
            switch (i%5) {
                case 0:
                    c[i] ^= '\u0058';
                    break;
                case 1:
                    c[i] ^= '\r';
                    break;
                case 2:
                    c[i] ^= 's';
                    break;
                case 3:
                    c[i] ^= 'E';
                    break;
                default:
                    c[i] ^= 13;
            }
        }
        return (new String(c)).intern();
    }
}
