package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class DBLogServiceDescriptor implements LogServiceDescriptor{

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
    
    public DBLogServiceDescriptor(DBLogServiceDescriptor descriptor){
        this(descriptor.url,descriptor.username,descriptor.password,descriptor.poolSize,descriptor.idleConnectionTTL);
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
        Assert.greaterOrEqual(poolSize, 0L, strings[6]);
        this.poolSize = poolSize;
    }

    public long getIdleConnectionTTL() {
        return idleConnectionTTL;
    }

    public void setIdleConnectionTTL(long idleConnectionTTL) {
        Assert.greater(idleConnectionTTL, 0l, strings[0]);
        this.idleConnectionTTL = idleConnectionTTL;
    }

    ///CLOVER:OFF
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DBLogServiceDescriptor that = (DBLogServiceDescriptor) o;

        if (!url.equals(that.url)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }

    @Override
    public String toString() {
        return strings[3] + url + '\'' + strings[4] + username + '\'' + strings[2] + strings[1] + poolSize + strings[5] + idleConnectionTTL + '}';
    }

    private final static String[] strings = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };
    ///CLOVER:ON

	private static char[] toChars(String string) {
		char chars[] = string.toCharArray();
		if (chars.length < 2) chars[0] ^= 0x6e;
		return chars;
	}

	private static String decode(char chars[]) {
		char[] cs = chars;
		int len = chars.length;
		for (int i = 0; len > i; ++i) {
			char c = cs[i];
			int mask;
			switch (i % 5) {
				case 0:
					mask = 26;
					break;
				case 1:
					mask = 78;
					break;
				case 2:
					mask = 62;
					break;
				case 3:
					mask = 53;
					break;
				default:
					mask = 110;
					break;
			}
			cs[i] = (char) (c ^ mask);
		}

		return new String(cs).intern();
	}
}
