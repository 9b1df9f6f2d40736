package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class DBStoreServiceDescriptor implements DatastoreServiceDescriptor {

    private String url;
    private String username;
    private String password;
    private int poolSize;
    private long idleConnectionTTL;

    private final static String[] messages = { xorToString(xorChars("")),
                                               xorToString(xorChars("")),
                                               xorToString(xorChars("")),
                                               xorToString(xorChars("")),
                                               xorToString(xorChars("")),
                                               xorToString(xorChars("")),
                                               xorToString(xorChars("")) };

    // {{ -------- constructors --------

    public DBStoreServiceDescriptor(String url, String username, String password, int poolSize, long idleConnectionTTL) {
        setUrl(url);
        setUsername(username);
        setPassword(password);
        setPoolSize(poolSize);
        setIdleConnectionTTL(idleConnectionTTL);
    }

    public DBStoreServiceDescriptor() {
        url = "";
        username = "";
        password = "";
        poolSize = 5;
        idleConnectionTTL = 1000 * 60 * 5;
    }

    public DBStoreServiceDescriptor(DBStoreServiceDescriptor descriptor) {
        this(descriptor.url, descriptor.username, descriptor.password, descriptor.poolSize, descriptor.idleConnectionTTL);
    }

    // }}

    // {{ -------- public methods --------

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
        if( this == o ) return true;
        if( o == null || getClass() != o.getClass() ) return false;

        DBStoreServiceDescriptor descriptor = (DBStoreServiceDescriptor)o;

        return url.equals( descriptor.url );
    }

    public int hashCode() {
        return url.hashCode();
    }

    public String toString() {
        return messages[5] + url +
               '\''  + messages[3]  + username +
               '\''  + messages[4]  + messages[2] + poolSize +
               messages[6] + idleConnectionTTL +
               '}';
    }

    private static char[] xorChars(String s) {
        char[] arr = s.toCharArray();
        if(arr.length < 2) {
            arr[0] = (char)( arr[0] ^ 'z');
        }
        return arr;
    }

    private static String xorToString(char[] arr) {
        for(int i = 0, len = arr.length; i < len; i++) {
            arr[i] = (char)(arr[i] ^ (i % 5 == 0 ? 'R' : i % 5 == 1 ? 'i' : i % 5 == 2 ? 'D' : i % 5 == 3 ? '/' : 'z'));
        }
        return new String(arr).intern();
    }

    // }}

}
