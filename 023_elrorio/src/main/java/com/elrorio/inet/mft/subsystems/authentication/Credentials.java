package com.elrorio.inet.mft.subsystems.authentication;

public class Credentials {

    private final String login;
    private final String password;
    private final String clientIp;
    private final String domain;

    public Credentials(String login, String password, String clientIp, String domain) {
        this.login = login;
        this.password = password;
        this.clientIp = clientIp;
        this.domain = domain;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public String getClientIp() {
        return clientIp;
    }

    public String getDomain() {
        return domain;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[1]).append(login).append('\'');
        sb.append(strings[0]).append(strings[3]).append(clientIp).append('\'');
        sb.append(strings[2]).append(domain).append('\'');
        sb.append('}');
        return sb.toString();
    }

    private static final String[] strings = new String[]{
            xorDecode(prepareChars("")),
            xorDecode(prepareChars("")),
            xorDecode(prepareChars("")),
            xorDecode(prepareChars("")),
    };


    private static char[] prepareChars(String encoded) {
        char[] chars = encoded.toCharArray();
        // one-character strings carry an extra xor mask
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 102);
        }
        return chars;
    }

    private static String xorDecode(char[] encoded) {
        char[] xor = new char[]{'Q', '^', '$', 23, 102};
        for (int x = 0, encodedLength = encoded.length; x < encodedLength; x++) {
            encoded[x] = (char) (encoded[x] ^ xor[x % xor.length]);
        }
        return new String(encoded).intern();
    }

}
