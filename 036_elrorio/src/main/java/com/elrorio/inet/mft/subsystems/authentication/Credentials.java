package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.PublicApi;

@PublicApi
public class Credentials {
    private final String login;
    private final String password;
    private final String clientIp;
    private final String domain;
    private static final String[] strings;

    static {
        // XOR-decodes the obfuscated literals
        String[] encoded = {"", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 18;
                        break;
                    case 1:
                        key = 109;
                        break;
                    case 2:
                        key = 81;
                        break;
                    case 3:
                        key = 39;
                        break;
                    default:
                        key = 73;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            } while (index < chars.length);
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }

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
        return strings[1] + this.login + '\'' + strings[2] + strings[3] + this.clientIp + '\'' + strings[0] + this.domain + '\'' + '}';
    }
}
