package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class DBLogServiceDescriptor implements LogServiceDescriptor {

    private String url;
    private String username;
    private String password;
    private int poolSize;
    private long idleConnectionTTL;

    public DBLogServiceDescriptor(String url, String username, String password, int poolSize, long idleConnectionTTL) {
        setUrl(url);
        setUsername(username);
        setPassword(password);
        setPoolSize(poolSize);
        setIdleConnectionTTL(idleConnectionTTL);
    }

    public DBLogServiceDescriptor() {
        this.url = "";
        this.username = "";
        this.password = "";
        this.poolSize = 5;
        this.idleConnectionTTL = 300000L;
    }

    public DBLogServiceDescriptor(DBLogServiceDescriptor that) {
        this(that.url, that.username, that.password, that.poolSize, that.idleConnectionTTL);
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
        Assert.greaterOrEqual(poolSize, 0L, labels[6]);
        this.poolSize = poolSize;
    }

    public long getIdleConnectionTTL() {
        return idleConnectionTTL;
    }

    public void setIdleConnectionTTL(long idleConnectionTTL) {
        Assert.greater(idleConnectionTTL, 0L, labels[0]);
        this.idleConnectionTTL = idleConnectionTTL;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if ( obj == null || getClass() != obj.getClass() )
            return false;

        DBLogServiceDescriptor that = (DBLogServiceDescriptor) obj;

        return url.equals(that.url);
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }

    @Override
    public String toString() {
        return labels[3] + url + '\'' +
                labels[1] + username + '\'' +
                labels[4] + labels[2] + poolSize +
                labels[5] + idleConnectionTTL + '}';
    }

    private static char[] toXorKeyChars(String values)
    {
        char[] arr = values.toCharArray();
        if (arr.length < 2)
        {
            arr[0] ^= 0x61;
        }
        return arr;
    }

    // Decodes an obfuscated string constant with a repeating 5-byte XOR key.
    private static String xorDecodeString(char[] encodedChars)
    {
        for (int i = 0, n = encodedChars.length; i < n; i++)
        {
            int key;
            switch ((i % 5))
            {
                case 0: key = 0x6f; break;
                case 1: key = 0x13; break;
                case 2: key = 0x10; break;
                case 3: key = 0x58; break;
                default: key = 0x61; break;
            }
            encodedChars[i] ^= key;
        }
        return new String(encodedChars).intern();
    }

    private final static String[] labels = {
            xorDecodeString(toXorKeyChars("")),
            xorDecodeString(toXorKeyChars("")),
            xorDecodeString(toXorKeyChars("")),
            xorDecodeString(toXorKeyChars("")),
            xorDecodeString(toXorKeyChars("")),
            xorDecodeString(toXorKeyChars("")),
            xorDecodeString(toXorKeyChars(""))
    };
}
