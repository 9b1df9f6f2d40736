package com.elrorio.ftpapplet;

public class Credentials {

    public static final String USER_KEY = decodeString(toXorChars(""));

    public static final String PASSWORD_KEY = decodeString(toXorChars(""));

    private String user = null;

    private String password = null;

    public Credentials(String aUser, String aPassword) {
        user = aUser;
        password = aPassword;
    }

    public void setUser(String aUser) {
        user = aUser;
    }

    public String getUser() {
        return user;
    }

    public void setPassword(String aPassword) {
        password = aPassword;
    }

    public String getPassword() {
        return password;
    }

    private static char[] toXorChars(String text) {
        char[] result = text.toCharArray();
        if (result.length < 2) {
            result[0] = (char) (result[0] ^ 107);
        }
        return result;
    }

    private static String decodeString(char[] arrray) {
        char[] result = arrray;
        for (int i = 0, length = arrray.length; i < length; i++) {
            result[i] = (char) (result[i] ^ switch (i % 5) {
                case 0 -> 23;
                case 1 -> 39;
                case 2 -> 31;
                case 3 -> 58;
                default -> 107;
            });
        }
        return (new String(result)).intern();
    }
}
