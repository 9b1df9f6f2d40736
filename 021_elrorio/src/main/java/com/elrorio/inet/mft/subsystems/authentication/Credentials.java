package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.event.AbstractEvent;

public class Credentials {

	private final String login;
	private final String password;
	private final String clientIp;

	public Credentials(String login, String password, String clientIp) {
		boolean flag = AuthenticationException.stateFlag;
		this.login = login;
		this.password = password;
		this.clientIp = clientIp;
		if (AbstractEvent.counter != 0) {
			AuthenticationException.stateFlag = !flag;
		}
	}

	public String getLogin() {
		return this.login;
	}

	public String getPassword() {
		return this.password;
	}

	public String getClientIp() {
		return this.clientIp;
	}

	public String toString() {
		boolean flag = AuthenticationException.stateFlag;
		String text = (new StringBuilder()).append(strings[2]).append(this.login).append('\'').append(strings[0]).append(this.clientIp).append('\'').append('}').toString();
		if (flag) {
			AbstractEvent.counter++;
		}
		return text;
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
			toEncode[0] ^= 0x28;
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
					key = 5;
					break;
				case 1:
					key = 109;
					break;
				case 2:
					key = 127;
					break;
				case 3:
					key = 116;
					break;
				default:
					key = 40;
					break;
			}
			value[index] = (char) (value[index] ^ key);
			++index;
		}
		return new String(value).intern();
	}
}
