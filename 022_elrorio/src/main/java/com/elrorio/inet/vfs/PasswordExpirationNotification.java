/*
 * Records that an expiration notice was issued for a given password: the time of the notice and
 * the password's hash as hex text. forPassword stamps the current Clock time. samePassword renders
 * a candidate hash the same way and compares the two strings, so it matches only the exact hash
 * bytes recorded. toString shows the date but not the hash, framed by two fixed text fragments
 * decoded at class load.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Clock;
import com.elrorio.util.HexFormatter;
import com.elrorio.util.Parameters;

@ApplicationMarker
public class PasswordExpirationNotification
{
    private long date;

    /**
     * Hex text built by formatHash; the factory and the setter both reject null here.
     */
    private String passwordHash;

    private static final String[] strings;

    static
    {
        // Reads chunks from one encoded segment. The first chunk is 22 chars long, and each later
        // chunk's length is the char that follows the previous chunk. The index starts at -1 and
        // is bumped first, so it steps past each length char.
        String[] decoded = new String[2];
        int count = 0;
        // a run of length-prefixed encoded chunks
        String data = "";
        int length = data.length();
        int chunkLength = 22;
        int index = -1;
        while (true) {
            index++;
            decoded[count++] = decode(data.substring(index, index + chunkLength));
            index += chunkLength;
            if (index >= length) {
                break;
            }
            chunkLength = data.charAt(index);
        }
        strings = decoded;
    }

    private static String formatHash(byte[] hash)
    {
        // Both storing and comparing go through this one method, so the hex form is built
        // identically on both sides.
        return HexFormatter.toHex(hash, "");
    }

    public static PasswordExpirationNotification forPassword(byte[] passwordHash)
    {
        return new PasswordExpirationNotification(Clock.now(), formatHash(passwordHash));
    }

    private PasswordExpirationNotification(long date, String passwordHash)
    {
        this.date = date;
        Parameters.assertNotNull(passwordHash);
        this.passwordHash = passwordHash;
    }

    public PasswordExpirationNotification()
    {
    }

    public long getDate()
    {
        return date;
    }

    public void setDate(long date)
    {
        this.date = date;
    }

    public String getPasswordHash()
    {
        return passwordHash;
    }

    public void setPasswordHash(String passwordHash)
    {
        Parameters.assertNotNull(passwordHash);
        this.passwordHash = passwordHash;
    }

    public boolean samePassword(byte[] hash)
    {
        // Compares text rather than array references, so any array holding the same bytes matches.
        return passwordHash.equals(formatHash(hash));
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[1]);
        sb.append(date);
        sb.append(strings[0]);
        sb.append('}');
        return sb.toString();
    }

    // Decodes an obfuscated string constant.
    private static String decode(String text)
    {
        // Each char is XORed with 107 combined with one of seven masks picked by position modulo
        // 7.
        char[] chars = text.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 124;
                    break;
                case 1:
                    mask = 116;
                    break;
                case 2:
                    mask = 89;
                    break;
                case 3:
                    mask = 71;
                    break;
                case 4:
                    mask = 98;
                    break;
                case 5:
                    mask = 98;
                    break;
                default:
                    mask = 40;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (107 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
