package com.elrorio.inet.mft.subsystems.authentication.ntlm;

import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.util.Assert;

public class NtlmServiceDescriptor implements AuthenticationServiceDescriptor {

	private String host;
	private String windowsDomain;
	private String accountTemplate;

	public static int stateFlag = 0;

	public NtlmServiceDescriptor(String host, String windowsDomain, String accountTemplate) {
		setHost(host);
		setWindowsDomain(windowsDomain);
		setAccountTemplate(accountTemplate);
	}

	public NtlmServiceDescriptor() {
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		Assert.isValidString(host);
		this.host = host;
	}

	public String getWindowsDomain() {
		return windowsDomain;
	}

	public void setWindowsDomain(String windowsDomain) {
		Assert.isValidString(windowsDomain);
		this.windowsDomain = windowsDomain;
	}

	public String getAccountTemplate() {
		return accountTemplate;
	}

	public void setAccountTemplate(String accountTemplate) {
		this.accountTemplate = accountTemplate;
	}

	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append(strings[1]).append(host).append('\'');
		buf.append(strings[0]).append(windowsDomain).append('\'');
		buf.append(strings[2]).append(accountTemplate).append('\'');
		buf.append("");

		return buf.toString();
	}

	private static final String[] strings;
	static {
		String[] values = new String[3];
		values[0] = decode(pad(""));
		values[1] = decode(pad(""));
		values[2] = decode(pad(""));
		strings = values;
	}
	private static char[] pad(String value) {
		char[] toEncode = value.toCharArray();
		if (toEncode.length < 2) {
			toEncode[0] ^= 0x1f;
		}
		return toEncode;
	}

	// XORs each character with a key chosen by its position modulo 5
	private static String decode(char[] value) {
		int length = value.length;
		int index = 0;
		while (length > index) {
			int key;
			switch (index % 5) {
				case 0:
					key = 70;
					break;
				case 1:
					key = 41;
					break;
				case 2:
					key = 21;
					break;
				case 3:
					key = 91;
					break;
				default:
					key = 31;
					break;
			}
			value[index] = (char) (value[index] ^ key);
			++index;
		}
		return new String(value).intern();
	}
}
