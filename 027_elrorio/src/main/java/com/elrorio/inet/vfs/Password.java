package com.elrorio.inet.vfs;

import com.elrorio.Config;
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

    public Password(Password copy) {
        this(copy.hash, copy.creationDate, copy.history);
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

    public boolean isExpired(long period) {
        if (creationDate == null) {
            return false;
        }

        return period < System.currentTimeMillis() - creationDate.getTime();
    }

    public boolean expiresIn(long period, long warning) {
        if (creationDate == null) {
            return false;
        }

        long remaining = warning - (System.currentTimeMillis() - creationDate.getTime());
        return period >= remaining;
    }

    public boolean equals(char[] password) {
        Assert.notNull(password);

        return isVoid() ? password.length == 0 : Arrays.equals(hash, computeHash(password));
    }

    public void setPassword(char[] password) {
        byte[] hash = password.length > 0 ? computeHash(password) : new byte[0];

        if (!isVoid()) {
            history.add(0, HexFormat.formatData(this.hash));

            if (history.size() > PASSWORD_HISTORY_SIZE) {
                history.remove(history.size() - 1);
            }
        }

        this.hash = hash;
        this.creationDate = new Date();
    }

    public boolean alreadyUsed(char[] password, int backlog) {
        Assert.greater(backlog, 0L, strings[0]);

        String hex = HexFormat.formatData(password.length > 0 ? computeHash(password) : new byte[0]);

        if (!isVoid() && hex.equals(HexFormat.formatData(hash))) {
            return true;
        }

        --backlog;

        int size = Math.min(backlog, history.size());

        for (int i = 0; i < size; ++i) {
            if (hex.equals(history.get(i))) {
                return true;
            }
        }

        return false;
    }

    private byte[] computeHash(char[] chars) {
        return new Config().hash(StringTools.encode(new String(chars), strings[1]));
    }
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if ( chars.length < 2 )
            chars[0] = (char)(chars[0] ^ '?');
        return chars;
    }

    // Reverses the XOR mask applied to the string constants.
    private static String decode(char[] chars) {
        int l = chars.length;
        for (int i = 0; i < l; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char)(chars[i] ^ ':');
                    break;
                case 1:
                    chars[i] = (char)(chars[i] ^ 'G');
                    break;
                case 2:
                    chars[i] = (char)(chars[i] ^ '\f');
                    break;
                case 3:
                    chars[i] = (char)(chars[i] ^ '~');
                    break;
                default:
                    chars[i] = (char)(chars[i] ^ '?');
            }
        }

        return new String(chars).intern();
    }

    private static final String[] strings = {
        decode(toChars("")),
        decode(toChars(""))
    };
}
