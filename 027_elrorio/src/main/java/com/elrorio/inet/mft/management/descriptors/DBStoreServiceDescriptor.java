package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class DBStoreServiceDescriptor
implements DatastoreServiceDescriptor {

    private String url;
    private String username;
    private String password;
    private int poolSize;
    private long idleConnectionTTL;

    @SuppressWarnings("all")
    private static final String[] messages = {
        xorDecode(stringToChars("")),
        xorDecode(stringToChars("")),
        xorDecode(stringToChars("")),
        xorDecode(stringToChars("")),
        xorDecode(stringToChars("")),
        xorDecode(stringToChars("")),
        xorDecode(stringToChars(""))
    };

    public DBStoreServiceDescriptor(
            String url,
            String username,
            String password,
            int poolSize,
            long idleConnectionTTL) {

        setUrl(url);
        setUsername(username);
        setPassword(password);
        setPoolSize(poolSize);
        setIdleConnectionTTL(idleConnectionTTL);
    }

    public DBStoreServiceDescriptor() {
        this.url = "";
        this.username = "";
        this.password = "";
        this.poolSize = 5;
        this.idleConnectionTTL = 5 * 60 * 1000; //5 min
    }

    public DBStoreServiceDescriptor(DBStoreServiceDescriptor descriptor) {
        this(
            descriptor.url,
            descriptor.username,
            descriptor.password,
            descriptor.poolSize,
            descriptor.idleConnectionTTL
        );
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        Assert.isValidString(url);
        this.url = url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        Assert.notNull(username);
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        Assert.notNull(password);
        this.password = password;
    }

    public int getPoolSize() {
        return poolSize;
    }

    public void setPoolSize(int poolSize) {
        Assert.greaterOrEqual(poolSize, 0L, messages[1]);
        this.poolSize = poolSize;
    }

    public long getIdleConnectionTTL() {
        return idleConnectionTTL;
    }

    public void setIdleConnectionTTL(long idleConnectionTTL) {
        Assert.greater(idleConnectionTTL, 0L, messages[0]);
        this.idleConnectionTTL = idleConnectionTTL;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DBStoreServiceDescriptor descriptor = (DBStoreServiceDescriptor) o;
        return url.equals(descriptor.url);
    }

    public int hashCode() {
        return url.hashCode();
    }

    public String toString() {
        return messages[2] + url + '\'' + messages[6] + username + '\'' + messages[5] + messages[4] + poolSize + messages[3] + idleConnectionTTL +
                '}';
    }
    @SuppressWarnings("all")
    private static char[] stringToChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\u0012';
        }
        return chars;
    }

    @SuppressWarnings("all")
    private static String xorDecode(final char[] chars) {
        final char[] all = chars;
        for (int i = 0, n = all.length; i < n; ++i) {
            switch (i % 5) {
                case 0:
                    all[i] ^= '\u0077';
                    break;
                case 1:
                    all[i] ^= '\u005A';
                    break;
                case 2:
                    all[i] ^= '\u0051';
                    break;
                case 3:
                    all[i] ^= '\u001A';
                    break;
                default:
                    all[i] ^= '\u0012';
                    break;
            }
        }
        return new String(all).intern();
    }

}
