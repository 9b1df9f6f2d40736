package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;
import com.elrorio.util.SourceMarker;

/**
 * This class is a reduced (scaled down) representation of <code>Account</code>
 * class. It contains a subset of account's information. In particular it
 * provides a name of an account and a current status on whether the account is
 * online or not.
 */
@SourceMarker
public class AccountStatus {

	private final String accountName;
	private final boolean online;

	public AccountStatus(String accountName, boolean online) {
		Assert.notNull(accountName);
		this.accountName = accountName;
		this.online = online;
	}

	public String getAccountName() {
		return accountName;
	}

	public boolean isOnline() {
		return online;
	}

	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		buffer.append(labels[ 0 ]).append(accountName).append('\'')
			.append(labels[ 1 ]).append(online).append('}');
		return buffer.toString();
	}

	private static final String[] labels;

	static {

		int i = 0;
		String[] decoded = new String[ 2 ];
		String str = "";
		int count = str.length();
		char c = '\u001c';
		int temp = -1;

		while (true) {
			temp++;
			char ch[] = str.substring(temp, temp + c).toCharArray();
			int index = 0;
			// each character is xored with 83 and a key that cycles every 7 positions
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 89;
						break;
					case 1:
						key = 57;
						break;
					case 2:
						key = 92;
						break;
					case 3:
						key = 126;
						break;
					case 4:
						key = 75;
						break;
					case 5:
						key = 109;
						break;
					default:
						key = 109;
						break;
				}
				ch[ index ] = (char)(ch[ index ] ^ (83 ^ key));
				index++;
			} while (index < ch.length);
			decoded[ i++ ] = new String(ch).intern();
			temp += c;
			if (temp < count) {
				c = str.charAt(temp);
				continue;
			}
			break;
		}
		labels = decoded;
	}

}
