/*
 * Keeps a password as a digest of its characters, the time it was set and a newest-first history
 * of earlier digests as hex strings. setPassword is the path that changes the password: it records
 * the outgoing digest in the history, capped at 100 entries, and stamps a new creation date.
 * equals and alreadyUsed hash a candidate with hashOf and compare it with the stored digests.
 * isExpired and expiresIn compare the age since creationDate, in milliseconds, with the periods
 * given.
 */
package com.elrorio.inet.vfs;

import com.elrorio.ChecksumBuilder;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.StringTools;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class Password {

    private static final int PASSWORD_HISTORY_SIZE = 100;

    private byte[] hash;

    private Date creationDate;

    /**
     * Raw list of hex digest strings; index 0 holds the most recent previous password.
     */
    private List history;

    private static final String[] STRINGS = {decode(toChars("")),
            decode(toChars(""))};

    private Password(byte[] hash, Date creationDate, List history) {
        this.hash = hash;
        this.creationDate = creationDate;
        // Only the history list is copied here; the hash array and the Date object are shared with
        // the caller.
        this.history = new LinkedList(history);
    }

    /**
     * An empty hash marks the void state, which isVoid reports and which equals matches only with
     * an empty input.
     */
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

    public boolean isExpired(long expiryPeriod) {
        if (creationDate == null) {
            return false;
        }
        // True once the age exceeds expiryPeriod. A password created 10,000 ms ago with
        // expiryPeriod 5,000 gives 5,000 < 10,000, so it is expired; one with no creation date
        // never expires.
        return expiryPeriod < (System.currentTimeMillis() - creationDate.getTime());
    }

    public boolean expiresIn(long expiryPeriod, long period) {
        if (creationDate == null) {
            return false;
        }
        // Tests whether the time left, period minus age, is at most expiryPeriod. With period 30
        // days, age 25 days and expiryPeriod 7 days, 5 days are left, so the result is true; an
        // already expired password also returns true.
        return expiryPeriod >= (period - (System.currentTimeMillis() - creationDate.getTime()));
    }

    public boolean equals(char[] password) {
        Assert.notNull(password);
        // An overload taking characters, not an override of Object.equals.
        return isVoid() ? password.length == 0 : Arrays.equals(hash, hashOf(password));
    }

    public void setPassword(char[] password) {
        // The new digest is computed first, and the outgoing one is pushed to the front of history
        // before this.hash is replaced. An empty input sets the void state, and a void current
        // password adds nothing to history.
        byte[] hash = password.length > 0 ? hashOf(password) : new byte[0];
        if (!isVoid()) {
            this.history.add(0, HexFormat.formatData(this.hash));
            if (this.history.size() > PASSWORD_HISTORY_SIZE) {
                // Removing the last entry drops the oldest, so each push leaves at most 100
                // entries.
                this.history.remove(this.history.size() - 1);
            }
        }
        this.hash = hash;
        this.creationDate = new Date();
    }

    public boolean alreadyUsed(char[] password, int passwordHistorySize) {
        Assert.greater(passwordHistorySize, 0L, STRINGS[1]);
        String hash = HexFormat.formatData(password.length > 0 ? hashOf(password) : new byte[0]);
        if (!isVoid() && hash.equals(HexFormat.formatData(this.hash))) {
            return true;
        }
        // passwordHistorySize counts the current password too, so only size - 1 history entries
        // are scanned: a size of 3 checks the current digest and history entries 0 and 1. The size
        // must be above 0, with STRINGS[1] as the assertion message.
        int end = Math.min(passwordHistorySize - 1, this.history.size());
        for (int i = 0; i < end; i++) {
            if (hash.equals(this.history.get(i))) {
                return true;
            }
        }
        return false;
    }

    private byte[] hashOf(char[] password) {
        // The character encoding is named by STRINGS[0]; equals, setPassword and alreadyUsed all
        // depend on this giving the same bytes for the same characters.
        return new ChecksumBuilder().digest(StringTools.encode(new String(password), STRINGS[0]));
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x67;
        }
        return chars;
    }

    // XORs each character with a key that cycles over five values
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
