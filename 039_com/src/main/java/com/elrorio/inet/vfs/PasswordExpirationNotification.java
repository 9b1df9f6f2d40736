package com.elrorio.inet.vfs;

import com.elrorio.util.BeanMarker;
import com.elrorio.util.Clock;
import com.elrorio.util.Parameters;
import com.elrorio.util.TextCodec;

@BeanMarker
@SuppressWarnings("serial")
public class PasswordExpirationNotification {

    private long date;
    private String passwordHash;

    private static String formatHash(byte[] passwordHash) {
        return TextCodec.toText(passwordHash, "");
    }

    public static PasswordExpirationNotification forPassword(byte[] passwordHash) {
        return new PasswordExpirationNotification(Clock.currentTimeMillis(), formatHash(passwordHash));
    }

    private PasswordExpirationNotification(long date, String passwordHash) {
        this.date = date;
        Parameters.assertNotNull(passwordHash);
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
        Parameters.assertNotNull(passwordHash);
        this.passwordHash = passwordHash;
    }

	public boolean samePassword(byte[] password) {
		return passwordHash.equals(formatHash(password));
	}

    @Override
    public String toString() {
        return labels[1] + date + labels[0] + '}';
    }

    private static final String[] labels;

    static {
        // builds the string table from a blob of length-prefixed segments
        String[] ss = new String[2];
        int sidx = 0;
        String s = "";
        int len = s.length();
        char c = 22;
        int cidx = -1;
        while (true) {
            cidx++;
            char[] cs = s.substring(cidx, cidx + c).toCharArray();
            int i = 0;
            do {
                switch (i % 7) {
                    case 0:
                        cs[i] = (char) (cs[i] ^ (91 ^ 83));
                        break;
                    case 1:
                        cs[i] = (char) (cs[i] ^ (91 ^ 68));
                        break;
                    case 2:
                        cs[i] = (char) (cs[i] ^ (91 ^ 102));
                        break;
                    case 3:
                        cs[i] = (char) (cs[i] ^ (91 ^ 15));
                        break;
                    case 4:
                        cs[i] = (char) (cs[i] ^ (91 ^ 1));
                        break;
                    case 5:
                        cs[i] = (char) (cs[i] ^ (91 ^ 47));
                        break;
                    default:
                        cs[i] = (char) (cs[i] ^ (91 ^ 38));
                        break;
                }
                i++;
            } while (i < cs.length);
            ss[sidx++] = new String(cs).intern();
            if ((cidx += c) >= len) {
                break;
            }
            c = s.charAt(cidx);
        }
        labels = ss;
    }
}
