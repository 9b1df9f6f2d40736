package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.AbstractEvent;

@SuppressObfuscation
public class Credentials {

    private final String login;
    private final String password;
    private final String clientIp;
    private final String domain;

    private static final String[] strings = new String[]{
        Credentials.decode(Credentials.toChars("")),
        Credentials.decode(Credentials.toChars("")),
        Credentials.decode(Credentials.toChars("")),
        Credentials.decode(Credentials.toChars(""))
    };

    public Credentials(String login, String password, String clientIp, String domain) {
        boolean flag = AuthenticationException.flag;
        this.login    = login;
        this.password = password;
        this.clientIp = clientIp;
        this.domain   = domain;
        if (AbstractEvent.flag) {
            AuthenticationException.flag = !flag;
        }
    }

    public String getLogin()    { return this.login;    }
    public String getPassword() { return this.password; }
    public String getClientIp() { return this.clientIp; }
    public String getDomain()   { return this.domain;   }

    @Override
    public String toString() {
        boolean flag = AuthenticationException.flag;
        String result = new StringBuilder(strings[0])
            .append(this.login).append('\'')
            .append(strings[1]).append(strings[2]).append(this.clientIp).append('\'')
            .append(strings[3]).append(this.domain).append('\'').append('}')
            .toString();
        if (flag) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
        return result;
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            char c = chars[0];
            char mask = '\u001c';
            chars[0] = (char)(c ^ mask);
        }
        return chars;
    }

    // XORs each character with a repeating five-character key
    private static String decode(char[] chars) {
        int length = chars.length;
        int index = 0;
        while (length > index) {
            chars[index] = (char)(chars[index] ^ "\u0019\u001ai\u0019\u001c".charAt(index % 5));
            index++;
        }
        return new String(chars).intern();
    }
}
