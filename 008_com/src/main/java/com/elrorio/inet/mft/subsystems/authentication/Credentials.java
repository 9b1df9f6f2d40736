/*
 * Immutable holder for the login, password, client IP and domain passed to
 * AuthenticationService.authenticate. All four values are set once in the constructor and read
 * through getters. toString builds a summary from the strings table plus the login, client IP and
 * domain.
 */
package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.AbstractEvent;

@SuppressObfuscation
public class Credentials {

    private final String login;
    private final String password;
    private final String clientIp;
    private final String domain;

    private static final String[] strings = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    /**
     * Values, including null, are stored as given; AccountAuthenticationService tests the client
     * IP with StringTools.isValidString before resolving it.
     */
    public Credentials(String login, String password, String clientIp, String domain) {
        int counter = AuthenticationException.counter;
        this.login = login;
        this.password = password;
        this.clientIp = clientIp;
        this.domain = domain;
        if (AbstractEvent.flag) {
            counter++;
            AuthenticationException.counter = counter;
        }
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

    /**
     * The password field is not part of the built text; only login, clientIp and domain appear,
     * each followed by a quote character.
     */
    @Override
    public String toString() {
        int counter = AuthenticationException.counter;
        String s = strings[1] + login + '\'' + strings[3] + strings[2] +
                clientIp + '\'' + strings[0] + domain + '\'' + '}';
        if (counter != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
        return s;
    }

    /**
     * A string shorter than two characters has its first character XORed before decode runs.
     */
    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (((int) chars[0]) ^ 'w');
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five fixed values chosen by index modulo 5 and
     * interns the result.
     */
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        for (int i = 0; (length = length) > i; i = (i) + 1) {
            char[] array = buffer;
            int index = i;
            char c = array[index];
            array[index] = (char) (c ^ (char) (int) ((i % 5 == 0) ? 32 : (i % 5 == 1) ? 42 : (i % 5 == 2) ? 39 : (i % 5 == 3) ? 87 : 'w'));
        }
        return new String(buffer).intern();
    }
}
