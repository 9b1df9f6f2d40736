/*
 * Stores a password as a hash, its creation time, and a newest-first list of earlier hashes in
 * hex. setPassword hashes new input with PasswordHasher, pushes the old hash onto the history, and
 * stamps a new creation date. equals and alreadyUsed check a plain password against the current
 * hash, and alreadyUsed also checks history entries. passwordsEqual picks PasswordHasher.verify or
 * a plain digest comparison by hash length, so stored hashes of both kinds stay checkable. Expiry
 * checks measure age from the creation date against limits the caller supplies.
 */
package com.elrorio.inet.vfs;

import com.elrorio.inet.mftserver.adapter.PasswordHasher;
import com.elrorio.util.Assert;
import com.elrorio.util.ByteArrays;
import com.elrorio.util.Clock;
import com.elrorio.util.HexFormatter;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Password implements Serializable
{
    /**
     * Cap on the history: after each push, setPassword drops the oldest entry once the list is
     * larger than this.
     */
    private static final int PASSWORD_HISTORY_SIZE = 100;

    /**
     * An empty array means no password is set; empty() tests exactly this.
     */
    private byte[] hash = new byte[0];

    private Date creationDate = null;

    /**
     * Raw list of hex strings of earlier hashes, with index 0 the newest.
     */
    private List history = new LinkedList();

    private static final String message;

    static
    {
        message = decode("");
    }

    private Password(byte[] hash, Date creationDate, List history)
    {
        this.hash = hash;
        this.creationDate = creationDate;
        // The history list is copied into a new LinkedList, but the hash array and the Date object
        // are shared with the caller.
        this.history = new LinkedList(history);
    }

    public Password()
    {
    }

    public Password(char[] password)
    {
        this();
        setPassword(password);
    }

    public Password(Password password)
    {
        this(password.hash, password.creationDate, password.history);
    }

    public byte[] getHash()
    {
        return hash;
    }

    public void setHash(byte[] hash)
    {
        Assert.notNull(hash);
        this.hash = hash;
    }

    public Date getCreationDate()
    {
        return creationDate;
    }

    public void setCreationDate(Date creationDate)
    {
        this.creationDate = creationDate;
    }

    public List getHistory()
    {
        return history;
    }

    public void setHistory(List history)
    {
        Assert.notNull(history);
        this.history = history;
    }

    public boolean empty()
    {
        return hash.length == 0;
    }

    public boolean isExpired(long maxAgeMs)
    {
        // A password with no creation date never expires. Otherwise it expires once its age passes
        // maxAgeMs: created 10,000 ms ago with maxAgeMs 5,000 gives 5,000 < 10,000, which is true.
        if (creationDate == null)
            return false;
        else
            return maxAgeMs < Clock.now() - creationDate.getTime();
    }

    public boolean expiresIn(long timeToWarnMs, long maxAgeMs)
    {
        // True when the time left, maxAgeMs minus age, is at most timeToWarnMs. For example,
        // maxAge 30 days, age 25 days and warn 7 days give 7 >= 5, which is true. An already
        // expired password has negative time left, so it also returns true.
        if (creationDate == null)
            return false;
        else
            return timeToWarnMs >= (maxAgeMs - ((Clock.now() - creationDate.getTime())));
    }

    public boolean equals(char[] password)
    {
        Assert.notNull(password);
        try {
            // With no stored hash, only an empty input matches; checked exceptions from hashing
            // are rethrown wrapped in RuntimeException.
            return empty() ? password.length == 0 : passwordsEqual(new String(password), hash);
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void setPassword(char[] password)
    {
        try {
            // An empty password stores an empty hash, which empty() then reports as no password
            // set.
            byte[] newHash = password.length > 0 ?
                PasswordHasher.hash(new String(password)) : new byte[0];
            // Only a real previous hash enters the history, at the front; when the list grows past
            // 100 entries, the last and oldest one is removed.
            if (!empty()) {
                history.add(0, HexFormatter.toHex(hash));
                if (history.size() > PASSWORD_HISTORY_SIZE) {
                    history.remove(history.size() - 1);
                }
            }
            hash = newHash;
            creationDate = new Date();
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public boolean alreadyUsed(char[] password, int generations)
    {
        boolean flag = Account.isFlagSet();
        Assert.greater(generations, 0L, message);
        try {
            String newPassword = new String(password);
            // The current hash counts as the first generation, so generations = 3 checks it and
            // then at most the two newest history entries.
            if (passwordsEqual(newPassword, hash)) {
                return true;
            }
            generations--;
            int count = 0;
            for (Iterator iterator = history.iterator();
                 iterator.hasNext() && count < generations; count++) {
                String password1 = iterator.next().toString();
                boolean equal = passwordsEqual(newPassword, HexFormatter.fromHex(password1));
                if (flag) {
                    return equal;
                }
                if (equal) {
                    return true;
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return false;
    }

    private boolean passwordsEqual(String password, byte[] hash)
        throws Exception
    {
        // Hashes longer than 32 bytes go to PasswordHasher.verify. Shorter ones are checked
        // against a digest from the default HashFunction over the UTF-8 bytes, comparing as many
        // bytes as the digest has.
        if (hash.length > 32) {
            return PasswordHasher.verify(password, hash);
        }
        byte[] digest = com.elrorio.HashFunction.getDefault().hash(
            password.getBytes(StandardCharsets.UTF_8));
        return ByteArrays.equal(digest, hash, digest.length);
    }

    // Decodes an obfuscated string constant.
    private static String decode(String text)
    {
        // Each char is XORed with 61 combined with one of seven masks picked by position modulo 7.
        char[] chars = text.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 119;
                    break;
                case 1:
                    mask = 66;
                    break;
                case 2:
                    mask = 42;
                    break;
                case 3:
                    mask = 86;
                    break;
                case 4:
                    mask = 92;
                    break;
                case 5:
                    mask = 68;
                    break;
                default:
                    mask = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (61 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
