package com.elrorio.inet.vfs;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Clock;
import com.elrorio.util.HexByteFormat;
import com.elrorio.util.Preconditions;

@ApplicationMarker
public class PasswordExpirationNotification {

    private long date;
    private String passwordHash;

    private static String formatHash(byte[] passwordHash) {
        return HexByteFormat.toHexString(passwordHash, "");
    }

    public static PasswordExpirationNotification forPassword(byte[] passwordHash) {
        return new PasswordExpirationNotification(Clock.currentTimeMillis(), formatHash(passwordHash));
    }

    private PasswordExpirationNotification(long date, String passwordHash) {
        this.date = date;
        Preconditions.notNull(passwordHash);
        this.passwordHash = passwordHash;
    }

    public PasswordExpirationNotification() {
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getPasswordHash() {
        return passwordHash;
    }

    public void setPasswordHash(String passwordHash) {
        Preconditions.notNull(passwordHash);
        this.passwordHash = passwordHash;
    }

    public boolean samePassword(byte[] password) {
        return passwordHash.equals(formatHash(password));
    }

    public String toString() {
        return  messages[0] +
          date +
          messages[1] +
          passwordHash + '\'' +
          '}';
    }

    private static final String[] messages = { decode(""), decode("") };

    // reverses the XOR masking of the string constants; the first character is always processed
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 81;
                    break;
                case 1:
                    mask = 40;
                    break;
                case 2:
                    mask = 15;
                    break;
                case 3:
                    mask = 29;
                    break;
                default:
                    mask = 83;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
