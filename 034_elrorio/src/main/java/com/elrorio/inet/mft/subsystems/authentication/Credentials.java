package com.elrorio.inet.mft.subsystems.authentication;

/**
 * Encapsulates user's account credentials and original login request details.
 */
public class Credentials {

    private final String login;
    private final String password;
    private final String clientIp;
    private final String domain;
    private static final String[] encodedStrings = new String[] {
        xorDecode(toCharArrayXor("")),
        xorDecode(toCharArrayXor("")),
        xorDecode(toCharArrayXor("")),
        xorDecode(toCharArrayXor(""))};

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
        return (new StringBuffer()).append(encodedStrings[0]).append(login).append('\'').append(encodedStrings[2]).append(clientIp).append('\'').append(encodedStrings[3]).append(domain).append('\'').append('}').toString();
    }

    private static char[] toCharArrayXor(String str) {
        char aChar[];
        aChar = str.toCharArray();
        if (aChar.length < 2)
            aChar[0] ^= 0x60;
        return aChar;
    }

    private static String xorDecode(char aChar[]) {
        for (int x = 0; x < aChar.length; x++)
            aChar[x] ^= (char)(x % 5 == 0 ? '\'' : x % 5 != 1 ? x % 5 != 2 ? x % 5 != 3 ? '`' : '\005' : 'p' : 'l');

        return (new String(aChar)).intern();
    }
}
