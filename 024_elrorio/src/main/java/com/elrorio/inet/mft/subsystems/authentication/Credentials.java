package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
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
        return strings[3]+login+'\''+strings[0]+strings[1]+clientIp+'\''+strings[2]+domain+'\''+'}';
    }
    private static final String[] strings = {xorDecode(toXorChars("")), xorDecode(toXorChars("")),
                                             xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5e;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            chars[i] ^= (i % 5 == 0 ? 12 :
                i % 5 == 1 ? 46 :
                    i % 5 == 2 ? 15 :
                        i % 5 == 3 ? 109 :
                            94);
        }
        return new String(chars).intern();
    }
}
