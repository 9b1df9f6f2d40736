package com.elrorio.inet.vfs;

import com.elrorio.Globals;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.StringTools;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Represents user password.
 */
public class Password {
    private static final int MAX_HISTORY = 100;

    private byte[] hash;
    private Date creationDate;
    private List history;

    private static final String[] strings = new String[] {
        decodeString(toXorChars("")),  // 0
        decodeString(toXorChars(""))   // 1
    };

    private Password(byte[] hash, Date creationDate, List history) {
        this.hash = hash;
        this.creationDate = creationDate;
        this.history = new LinkedList(history);
    }

    /**
     * Creates void password.
     */
    public Password() {
        hash = new byte[0];
        creationDate = null;
        history = new LinkedList();
    }

    /**
     * Creates password with specified string.
     *
     * @param password password string.
     */
    public Password(char[] password) {
        this();
        setPassword(password);
    }

    /**
     * Creates new Password object with values copied from another Password object.
     *
     * @param source source password.
     */
    public Password(Password source) {
        this(source.hash, source.creationDate, source.history);
    }

    /**
     * @return byte[] hash.
     */
    public byte[] getHash() {
        return hash;
    }

    /**
     * @param hash hash as byte[] array.
     */
    public void setHash(byte[] hash) {
        Assert.notNull(hash);
        this.hash = hash;
    }

    /**
     * @return date of the password creation.
     */
    public Date getCreationDate() {
        return creationDate;
    }

    /**
     * @param creationDate date of the password creation.
     */
    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * @return List of historized passwords.
     */
    public List getHistory() {
        return history;
    }

    /**
     * @param history List of historized passwords.
     */
    public void setHistory(List history) {
        Assert.notNull(history);
        this.history = history;
    }

    /**
     * Check if password is void.
     *
     * @return true if password is void.
     */
    public boolean isVoid() {
        return hash.length == 0;
    }

    /**
     * Check if password is expired.
     *
     * @param time time in ms.
     * @return true if password is expired.
     */
    public boolean isExpired(long time) {
        if (creationDate == null) {
            return false;
        }

        long currentTime = System.currentTimeMillis();
        long delta = currentTime - creationDate.getTime();
        return time < delta;
    }

    /**
     * Check if password expires in specified time.
     *
     * @param time time in ms.
     * @param limit password limit time in ms.
     * @return true if password expires in specified time.
     */
    public boolean expiresIn(long time, long limit) {
        if (creationDate == null) {
            return false;
        }

        long delta = System.currentTimeMillis() - creationDate.getTime();
        return time >= limit - delta;
    }

    /**
     * Check if this passwords hash is equal to the hash generated from passed password.
     *
     * @param password password string.
     * @return true if hashes are equal.
     */
    public boolean equals(char[] password) {
        Assert.notNull(password);
        return isVoid() ? password.length == 0 : Arrays.equals(hash, computeHash(password));
    }

    /**
     * Sets password string. This method updates creation date and adds old hash to the history. Also history is
     * trimmed down to {@link #MAX_HISTORY} elements.
     *
     * @param password password string.
     */
    public void setPassword(char[] password) {
        byte[] newHash = password.length > 0 ? computeHash(password) : new byte[0];
        if (!this.isVoid()) {
            this.history.add(0, HexFormat.formatData(hash));
            if (this.history.size() > MAX_HISTORY) {
                this.history.remove(this.history.size() - 1);
            }
        }

        this.hash = newHash;
        this.creationDate = new Date();
    }

    public boolean alreadyUsed(char[] password, int historyLimit) {
        Assert.greater(historyLimit, 0L, strings[1]);
        String passwordHex = HexFormat.formatData(password.length > 0 ? computeHash(password) : new byte[0]);

        if (!this.isVoid() && passwordHex.equals(HexFormat.formatData(hash))) {
            return true;
        }

        historyLimit--;
        int iterationNumber = Math.min(historyLimit, history.size());
        for (int i = 0; i < iterationNumber; i++) {
            if (passwordHex.equals(history.get(i))) {
                return true;
            }
        }

        return false;
    }

    private byte[] computeHash(char[] password) {
        final String encoding = strings[0];
        String source = new String(password);
        Globals globals = new Globals();
        byte[] buffer = StringTools.encode(source, encoding);
        return globals.hash(buffer);
    }

    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x6c;
        }
        return cs;
    }

    private static String decodeString(char[] cs) {
        int csLen = cs.length;
        for (int i = 0; i < csLen; i++) {
            char c = cs[i];
            switch (i % 5) {
                case 0:
                    c ^= 0x5c;
                    break;
                case 1:
                    c ^= 0x73;
                    break;
                case 2:
                    c ^= 0x5f;
                    break;
                case 3:
                    c ^= 0x2a;
                    break;
                case 4:
                default:
                    c ^= 0x6c;
                    break;
            }
            cs[i] = c;
        }
        return new String(cs).intern();
    }
}
