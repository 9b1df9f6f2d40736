package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Assert;

public class DocumentViewerConfiguration implements Configuration {

	private String host;
	private int port;
	private String customerId;
	private String licenseKey;

	public DocumentViewerConfiguration() {
		this("", 18580, "", "");
	}

	public DocumentViewerConfiguration(String host, int port, String customerId, String licenseKey) {
		setHost(host);
		setPort(port);
		setCustomerId(customerId);
		setLicenseKey(licenseKey);
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		Assert.notNull(host);
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		Assert.isValidPort(port);
		this.port = port;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		Assert.notNull(customerId);
		this.customerId = customerId;
	}

	public String getLicenseKey() {
		return licenseKey;
	}

	public void setLicenseKey(String licenseKey) {
		Assert.notNull(licenseKey);
		this.licenseKey = licenseKey;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		DocumentViewerConfiguration that = (DocumentViewerConfiguration) o;
		return host.equals(that.host) &&
				port == that.port &&
				customerId.equals(that.customerId) &&
				licenseKey.equals(that.licenseKey);
	}

	@Override
	public int hashCode() {
		int result = host.hashCode();
		result = 31 * result + port;
		result = 31 * result + customerId.hashCode();
		result = 31 * result + licenseKey.hashCode();
		return result;
	}

	@Override
	public String toString() {
		return literals[0] + host + '\'' + literals[3] + port + literals[2] + customerId + '\'' + literals[1] + licenseKey + '\'' + '}';
	}

	private static char[] toCharArrayMasked(String value) {
		final char[] chars = value.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x5e;
		}
		return chars;
	}

	private static String unmaskToString(char[] chars) {
		for (int i = 0, n = chars.length; i < n; i++) {
			char c = chars[i];
			int mask;
			switch (i % 5) {
				case 0:
					mask = 0x56;
					break;
				case 1:
					mask = 0x63;
					break;
				case 2:
					mask = 0x4d;
					break;
				case 3:
					mask = 0x7e;
					break;
				default:
					mask = 0x5e;
					break;
			}
			chars[i] = (char) (c ^ mask);
		}
		return new String(chars).intern();
	}

	private static final String[] literals = {unmaskToString(toCharArrayMasked("")), unmaskToString(toCharArrayMasked("")), unmaskToString(toCharArrayMasked("")), unmaskToString(toCharArrayMasked(""))};
}
