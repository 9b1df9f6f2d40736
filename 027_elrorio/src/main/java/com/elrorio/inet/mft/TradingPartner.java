package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.SuppressObfuscation;

import java.util.Map;

@SuppressObfuscation
public class TradingPartner {

    public static final String PROTOCOL_FTP = decode(prepare(""));
    public static final String PROTOCOL_FTPS_IMPLICIT = decode(prepare(""));
    public static final String PROTOCOL_FTPS_EXPLICIT = decode(prepare(""));
    public static final String PROTOCOL_SFTP = decode(prepare(""));
    public static final String PROTOCOL_WEBDAV = decode(prepare(""));
    public static final String PROTOCOL_WEBDAV_SSL = decode(prepare(""));

    public static final String[] PROTOCOLS = {
            PROTOCOL_FTP,
            PROTOCOL_FTPS_IMPLICIT,
            PROTOCOL_FTPS_EXPLICIT,
            PROTOCOL_SFTP,
            PROTOCOL_WEBDAV,
            PROTOCOL_WEBDAV_SSL};

    public static final Map<String, Integer> DEFAULT_PORTS = CollectionTools.map(
            Pair.pair(PROTOCOL_FTP, 21),
            Pair.pair(PROTOCOL_FTPS_EXPLICIT, 21),
            Pair.pair(PROTOCOL_FTPS_IMPLICIT, 990),
            Pair.pair(PROTOCOL_SFTP, 22),
            Pair.pair(PROTOCOL_WEBDAV, 80),
            Pair.pair(PROTOCOL_WEBDAV_SSL, 443));

    public static final Map<String, Boolean> KEY_USAGE = CollectionTools.map(
            Pair.pair(PROTOCOL_FTP, false),
            Pair.pair(PROTOCOL_FTPS_EXPLICIT, true),
            Pair.pair(PROTOCOL_FTPS_IMPLICIT, true),
            Pair.pair(PROTOCOL_SFTP, true),
            Pair.pair(PROTOCOL_WEBDAV, false),
            Pair.pair(PROTOCOL_WEBDAV_SSL, false));

    private String name;
    private String company;
    private String email;
    private String host;
    private int port;
    private String protocol;
    private String username;
    private String password;
    private KeyProvider keyProvider;

    public TradingPartner(String name, String company, String email, String host, int port, String protocol, String username, String password, KeyProvider keyProvider) {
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
    }

    public TradingPartner() {
        this("", "", "", "", 1, "", "", "", null);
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

    private static final String[] strings = new String[9];
    static {
        strings[0] = decode(prepare(""));
        strings[1] = decode(prepare(""));
        strings[2] = decode(prepare(""));
        strings[3] = decode(prepare(""));
        strings[4] = decode(prepare(""));
        strings[5] = decode(prepare(""));
        strings[6] = decode(prepare(""));
        strings[7] = decode(prepare(""));
        strings[8] = decode(prepare(""));
    }

    @Override
    public String toString() {
        return strings[6] + name + '\'' +
                strings[3] + company + '\'' +
                strings[5] + email + '\'' +
                strings[8] + host + '\'' +
                strings[1] + port +
                strings[2] + protocol + '\'' +
                strings[0] + username + '\'' +
                strings[4] +
                strings[7] + keyProvider +
                '}';
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) { chars[0] ^= 18; }
        return chars;
    }

    // XOR-decodes an obfuscated string with a repeating five-value key
    private static String decode(char[] encoded) {
        for (int i=0, length = encoded.length; length > i; i++) {
            encoded[i] = (char)(encoded[i] ^ (i % 5 == 0 ? 108 : (i % 5 == 1 ? 66 : (i % 5 == 2 ? 84 : (i % 5 == 3 ? 3 : 18)))));
        }
        return new String(encoded).intern();
    }

}
