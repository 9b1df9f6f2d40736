package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class ConnectionStatistics {

	private String type;
	private long creationTime;
	private long upTimeMillis;
	private String localAddress;
	private int localPort;
	private String remoteAddress;
	private int remotePort;
	private String username;
	private String path;

	public ConnectionStatistics(String type, long creationTime, long upTimeMillis, String localAddress, int localPort, String remoteAddress, int remotePort, String username, String path) {
		Assert.notNull(type);
		this.type = type;
		this.creationTime = creationTime;
		this.upTimeMillis = upTimeMillis;
		Assert.notNull(localAddress);
		this.localAddress = localAddress;
		this.localPort = localPort;
		Assert.notNull(remoteAddress);
		this.remoteAddress = remoteAddress;
		this.remotePort = remotePort;
		Assert.notNull(username);
		this.username = username;
		Assert.notNull(path);
		this.path = path;
	}

	public ConnectionStatistics() {}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		Assert.notNull(type);
		this.type = type;
	}

	public long getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(long creationTime) {
		this.creationTime = creationTime;
	}

	public long getUpTimeMillis() {
		return upTimeMillis;
	}

	public void setUpTimeMillis(long upTimeMillis) {
		this.upTimeMillis = upTimeMillis;
	}

	public String getLocalAddress() {
		return localAddress;
	}

	public void setLocalAddress(String localAddress) {
		Assert.notNull(localAddress);
		this.localAddress = localAddress;
	}

	public int getLocalPort() {
		return localPort;
	}

	public void setLocalPort(int localPort) {
		this.localPort = localPort;
	}

	public String getRemoteAddress() {
		return remoteAddress;
	}

	public void setRemoteAddress(String remoteAddress) {
		Assert.notNull(remoteAddress);
		this.remoteAddress = remoteAddress;
	}

	public int getRemotePort() {
		return remotePort;
	}

	public void setRemotePort(int remotePort) {
		this.remotePort = remotePort;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		Assert.notNull(username);
		this.username = username;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		Assert.notNull(path);
		this.path = path;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		ConnectionStatistics that = (ConnectionStatistics) o;
		if (localPort != that.localPort) {
			return false;
		}
		if (remotePort != that.remotePort) {
			return false;
		}
		if (!localAddress.equals(that.localAddress)) {
			return false;
		}
		return remoteAddress.equals(that.remoteAddress);
	}

	@Override
	public int hashCode() {
		int result = localAddress.hashCode();
		result = 31 * result + localPort;
		result = 31 * result + remoteAddress.hashCode();
		result = 31 * result + remotePort;
		return result;
	}

	@Override
	public String toString() {
		return literals[8] + type + '\'' + literals[4] + creationTime + literals[7] + upTimeMillis + literals[0] + localAddress + '\'' + literals[3] + localPort + literals[1] + remoteAddress + '\'' + literals[5] + remotePort + literals[6] + username + '\'' + literals[2] + path + '\'' + '}';
	}

	private static char[] toCharArrayMasked(String value) {
		final char[] chars = value.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x2d;
		}
		return chars;
	}

	private static String unmaskToString(char[] chars) {
		for (int i = 0, n = chars.length; i < n; i++) {
			char c = chars[i];
			int mask;
			switch (i % 5) {
				case 0:
					mask = 0x75;
					break;
				case 1:
					mask = 0x4f;
					break;
				case 2:
					mask = 0x38;
					break;
				case 3:
					mask = 0x69;
					break;
				default:
					mask = 0x2d;
					break;
			}
			chars[i] = (char) (c ^ mask);
		}
		return new String(chars).intern();
	}

	private static final String[] literals = {unmaskToString(toCharArrayMasked("")), unmaskToString(toCharArrayMasked("")), unmaskToString(toCharArrayMasked("")), unmaskToString(toCharArrayMasked("")), unmaskToString(toCharArrayMasked("")), unmaskToString(toCharArrayMasked("")), unmaskToString(toCharArrayMasked("")), unmaskToString(toCharArrayMasked("")), unmaskToString(toCharArrayMasked(""))};
}
