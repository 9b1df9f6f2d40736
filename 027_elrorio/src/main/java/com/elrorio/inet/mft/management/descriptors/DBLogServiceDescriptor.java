package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class DBLogServiceDescriptor implements LogServiceDescriptor {

	private String url;
	private String username;
	private String password;
	private int poolSize;
	private long idleConnectionTTL;


	private static final String[] labels = {
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
		decode(toXorChars("")),
	};


	public DBLogServiceDescriptor(String url, String username, String password, int poolSize, long idleConnectionTTL) {
		setUrl(url);
		setUsername(username);
		setPassword(password);
		setPoolSize(poolSize);
		setIdleConnectionTTL(idleConnectionTTL);
	}

	public DBLogServiceDescriptor() {
		url = "";
		username = "";
		password = "";
		poolSize = 5;
		idleConnectionTTL = 300000;
	}
	
	public DBLogServiceDescriptor(DBLogServiceDescriptor source) {
		this(source.url, source.username, source.password, source.poolSize, source.idleConnectionTTL);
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
		Assert.greaterOrEqual(poolSize, 0L, labels[0]);
		this.poolSize = poolSize;
	}

	public long getIdleConnectionTTL() {
		return idleConnectionTTL;
	}

	public void setIdleConnectionTTL(long idleConnectionTTL) {
		Assert.greater(idleConnectionTTL, 0L, labels[1]);
		this.idleConnectionTTL = idleConnectionTTL;
	}
	
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		DBLogServiceDescriptor dESD = (DBLogServiceDescriptor) o;
		return url.equals(dESD.url);
	}

	public int hashCode() {
		int result = url.hashCode();
		return result;
	}

	public String toString() {
		return labels[5] +
			url + '\'' +
		 	labels[4] +
			username + '\'' +
		 	labels[6] +
			labels[2] +
			poolSize + labels[3] +
			idleConnectionTTL + '}';
	}

    private static char[] toXorChars(String source) {
        char[] chars = source.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5a;
        }
        return chars;
    }

    // XORs the characters with a repeating five-character key
    private static String decode(char[] in) {
        String key = "''y>Z";
        int total = in.length, kLength = key.length();
        for (int i = 0; i < total; i++) {
            in[i] ^= key.charAt(i % kLength);
        }
        return new String(in).intern();
    }
}
