/*
 * An AuthenticationException whose message is a fixed format pattern filled with a user name and a
 * user or group name.
 */
package com.elrorio.inet.mft.subsystems.authentication;

public class FormattedAuthenticationException extends AuthenticationException {

    private static final String strings = decode(toChars(""));

    /**
     * The message is formatted before super runs, with username as the first argument and
     * userOrGroup as the second.
     */
    public FormattedAuthenticationException(String username, String userOrGroup) {
        super(String.format(strings,
                username,
                userOrGroup));
    }

/**
 * A string shorter than two characters has its first character XORed before decode runs.
 */
private static char[] toChars(String str) {
char[] chars = str.toCharArray();
if(chars.length < 2) {
chars[0] = (char)(((int)chars[0]) ^ '.');
}
return chars;
}

/**
 * XORs each character in place with one of five fixed values chosen by index modulo 5 and interns
 * the result.
 */
private static String decode(char[] chars) {
int length = chars.length;
char[] buffer = chars;
for (int i = 0; (length = length) > i; i = (i) + 1) {
 char[] array = buffer;
 int index = i;
 char c = array[index];
 array[index] = (char)(c ^ (char)(int)((i % 5 == 0) ? 55 : (i % 5 == 1) ? 38 : (i % 5 == 2) ? 66 : (i % 5 == 3) ? 15 : '.'));}
return new String(buffer).intern();
}
}
