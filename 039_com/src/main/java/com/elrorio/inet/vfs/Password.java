package com.elrorio.inet.vfs;

import com.elrorio.inet.mftserver.adapter.PasswordHasher;
import com.elrorio.util.Assert;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Clock;
import com.elrorio.util.TextCodec;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("serial")
public class Password implements Serializable {

    private static final int PASSWORD_HISTORY_SIZE = 100;

    private byte[] hash;
    private Date creationDate;
    private List history;

    private static final String message;

    static {
        // decodes the message with a position-dependent XOR key
        char[] cs = "".toCharArray();
        int len = cs.length;
        int i = 0;
        do {
            switch (i % 7) {
                case 0:
                    cs[i] = (char) (cs[i] ^ (22 ^ 55));
                    break;
                case 1:
                    cs[i] = (char) (cs[i] ^ (22 ^ 85));
                    break;
                case 2:
                    cs[i] = (char) (cs[i] ^ (22 ^ 67));
                    break;
                case 3:
                    cs[i] = (char) (cs[i] ^ (22 ^ 75));
                    break;
                case 4:
                    cs[i] = (char) (cs[i] ^ (22 ^ 42));
                    break;
                case 5:
                    cs[i] = (char) (cs[i] ^ (22 ^ 99));
                    break;
                default:
                    cs[i] = (char) (cs[i] ^ (22 ^ 69));
                    break;
            }
            i++;
        } while (i < len);
        message = new String(cs).intern();
    }

    private Password(byte[] hash, java.util.Date creationDate, List history) {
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

    public Password(Password other) {
        this(other.hash, other.creationDate, other.history);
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

    public boolean empty() {
        if (hash.length == 0) {
            return true;
        }

        return false;
    }

    public boolean isExpired(long expirationTime) {
        if (creationDate == null) {
            return false;
        }

        if (expirationTime < Clock.currentTimeMillis() - creationDate.getTime()) {
            return true;
        }

        return false;
    }

	public boolean expiresIn(long expirationTime, long delta) {
		if (creationDate == null) {
			return false;
		}

		return expirationTime >= (delta - (Clock.currentTimeMillis() - creationDate.getTime()));
	}

    public boolean equals(char[] password) {
        Assert.notNull(password);

        try {
            if (!empty() && !passwordsEqual(new String(password), hash)) {
                return false;
            }

            return !empty() || password.length == 0;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void setPassword(char[] password) {
        try {
            byte[] newHash = (password.length > 0 ? PasswordHasher.hash(new String(password)) : new byte[0]);

            if (!empty()) {
                history.add(0, TextCodec.toText(hash));
                if (history.size() > PASSWORD_HISTORY_SIZE) {
                    history.remove(history.size() - 1);
                }
            }

            hash = newHash;
            creationDate = new Date();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public boolean alreadyUsed(char[] password, int maxHistorySize) {
		int[] flags = Account.getFlags();

		Assert.greater(maxHistorySize, 0L, message);

        try {
            String passwordString = new String(password);

            if (passwordsEqual(passwordString, hash)) {
                return true;
            }

            maxHistorySize--;

            int i = 0;
            for (int max = Math.min(maxHistorySize, history.size()); i < max; i++) {
                String safeString = history.get(i).toString();
                boolean used = passwordsEqual(passwordString, TextCodec.fromText(safeString));
                if (flags == null) {
                    return used;
                }
                if (used) {
                    return true;
                }

                if (flags == null) break;
            }

            return false;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private boolean passwordsEqual(String passwordString, byte[] hash)
		throws Exception {
        if (hash.length > 32) {
            return PasswordHasher.verify(passwordString, hash);
        } else {
            byte[] sum = com.elrorio.Digests.defaultDigest().digest(passwordString.getBytes(StandardCharsets.UTF_8));
            return ArrayUtils.equalPrefix(sum, hash, sum.length);
        }
    }

}
