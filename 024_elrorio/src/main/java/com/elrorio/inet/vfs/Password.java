package com.elrorio.inet.vfs;

import com.elrorio.HashFunction;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.StringTools;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Represents login password whose content can be managed by distinct clients.
 */
public class Password {

    private static final int PASSWORD_HISTORY_SIZE = 100;

    private byte[] hash;

    private Date creationDate;

    private List history;

    private Password(byte[] hash, Date creationDate, List history) {
        this.hash = hash;
        this.creationDate = creationDate;
        this.history = new LinkedList(history);
    }

    public Password() {
        hash = new byte[0];
        creationDate = null;
        history = new LinkedList();
    }

    public Password(char[] password) {
        this();
        setPassword(password);
    }

    public Password(Password password) {
        this(password.hash, password.creationDate, password.history);
    }

    public byte[] getHash() {
        return hash;
    }

    public void setHash(byte[] hash) {
        Assert.notNull(hash);
        this.hash = hash;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public List getHistory() {
        return history;
    }

    public void setHistory(List history) {
        Assert.notNull(history);
        this.history = history;
    }

    public boolean isVoid() {
        return hash.length == 0;
    }

    /**
     * Checks if the password is older than the given period of time.
     *
     * @param period a period of time in milliseconds
     * @return true if the password has expired, false otherwise
     */
    public boolean isExpired(long period) {
        if(creationDate == null)
            return false;
        return period < System.currentTimeMillis() - creationDate.getTime();
    }

    /**
     * Checks if the password expires within the given period of time.
     *
     * @param period a period of time in milliseconds
     * @param window the password lifetime in milliseconds
     * @return true if the password expires, false otherwise
     */
    public boolean expiresIn(long period, long window) {
        if(creationDate == null)
            return false;
        return period >= window - (System.currentTimeMillis() - creationDate.getTime());
    }

    public boolean equals(char[] password) {
        Assert.notNull(password);
        return isVoid() ? password.length == 0 : Arrays.equals(hash, computeHash(password));
    }

    /**
     * Sets the password content. It updates the history.
     *
     * @param password password content
     */
    public void setPassword(char[] password) {
        byte newHash[] = password.length > 0? computeHash(password) : new byte[0];
        if (!isVoid()) {
            history.add(0, HexFormat.formatData(hash));
            if (history.size() > PASSWORD_HISTORY_SIZE) {
                history.remove(history.size()-1);
            }
        }
        hash = newHash;
        creationDate = new Date();
    }

    /**
     * Checks if the password was used before.
     *
     * @param password password to check
     * @param count number of most recent passwords to check, must be positive
     */
    public boolean alreadyUsed(char[] password, int count) {
        Assert.greater(count, 0L, texts[0]);
        final String hashedPwd = HexFormat.formatData(password.length > 0 ? computeHash(password) : new byte[0]);
        if (!isVoid() && hashedPwd.equals(HexFormat.formatData(hash))) {
            return true;
        }
        count--;
        int historyPasswordCount = Math.min(count, history.size());
        for (int i=0; i < historyPasswordCount; i++) {
            if(hashedPwd.equals(history.get(i))) {
                return true;
            }
        }
        return false;
    }

    private byte[] computeHash(char[] password) {
        return (new HashFunction()).compute(StringTools.encode(new String(password), texts[1]));
    }

    private static final String[] texts = new String[]{decodeString(decodeChars("")), decodeString(decodeChars(""))};

    private static char[] decodeChars(String s) {
        final char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^=  45;
        }
        return c;
    }

    private static String decodeString(final char[] c) {
        for (int i = 0, j = c.length; i < j; ++i) {
            switch (i%5) {
                case 0: {
                    c[i] ^=  58;
                    break;
                }
                case 1: {
                    c[i] ^=  57;
                    break;
                }
                case 2: {
                    c[i] ^=  115;
                    break;
                }
                case 3: {
                    c[i] ^=  97;
                    break;
                }
                default: {
                    c[i] ^=  45;
                    break;
                }
            }
        }
        return (new String(c)).intern();
    }

}
