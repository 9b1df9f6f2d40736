package com.elrorio.inet.vfs;

import com.elrorio.Settings;
import com.elrorio.util.Assert;
import com.elrorio.util.Clock;
import com.elrorio.util.HexByteFormat;
import com.elrorio.util.StringUtils;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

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
        this.hash = new byte[0];
        this.creationDate = null;
        this.history = new LinkedList();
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

    public boolean isExpired(long livingInterval) {
        if (creationDate == null) {
            return false;
        }

        return livingInterval < Clock.currentTimeMillis() - creationDate.getTime();
    }

    public boolean expiresIn(long interval, long livingInterval) {
        if (creationDate == null) {
            return false;
        }

        return interval >= livingInterval - (Clock.currentTimeMillis() - creationDate.getTime());
    }

    public boolean equals(char[] password) {
        Assert.notNull(password);
        if (isVoid()) {
            return password.length == 0;
        }
        return Arrays.equals(hash, hashOf(password));
    }

    public void setPassword(char[] password) {
        byte[] newHash = password.length > 0 ? hashOf(password) : new byte[0];

        if (!isVoid()) {
            history.add(0, HexByteFormat.toHexString(hash));

            if (history.size() > PASSWORD_HISTORY_SIZE) {
                history.remove(history.size() - 1);
            }
        }

        hash = newHash;
        creationDate = new Date();
    }

    public boolean alreadyUsed(char[] password, int historySize) {
        Assert.greater(historySize, 0L, messages[0]);
        String newPasswordString = HexByteFormat.toHexString(password.length > 0 ? hashOf(password) : new byte[0]);

        if (!isVoid() && newPasswordString.equals(HexByteFormat.toHexString(hash))) {
            return true;
        }

        historySize--;
        for (int i = 0, max = Math.min(historySize, history.size()); i < max; i++) {
            if (newPasswordString.equals(history.get(i))) {
                return true;
            }
        }

        return false;
    }

    private byte[] hashOf(char[] password) {
        return Settings.getHasher().hash(StringUtils.getBytes(new String(password), messages[1]));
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
                    mask = 47;
                    break;
                case 1:
                    mask = 101;
                    break;
                case 2:
                    mask = 38;
                    break;
                case 3:
                    mask = 66;
                    break;
                default:
                    mask = 101;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
