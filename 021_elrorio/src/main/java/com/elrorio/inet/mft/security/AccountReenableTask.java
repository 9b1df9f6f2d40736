package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.datastore.AccountLookup;
import com.elrorio.inet.mft.datastore.AccountSaver;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.event.EventContext;

class AccountReenableTask {

	private final String login;

	private final long expiresAt;
	private static final String[] strings = {xorDecode(toXorChars("")),
			xorDecode(toXorChars(""))};

	private AccountReenableTask(String login, long durationMillis) {
		this.login = login;
		expiresAt = System.currentTimeMillis() + durationMillis;
	}


	public boolean isExpired() {
		return expiresAt <= System.currentTimeMillis();
	}


	public void enableAccount(EventContext context) throws Exception {
		Account account = new AccountLookup(context, login).execute().getAccount();
		account.setEnabled(true);
		new AccountSaver(context, account).execute();
	}


	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		AccountReenableTask that = (AccountReenableTask)o;

		if (!login.equals(that.login)) return false;

		return true;
	}


	@Override
	public int hashCode() {
		return login.hashCode();
	}


	@Override
	public String toString() {
		return strings[1] + login + '\'' + strings[0] + expiresAt + "";
	}


    AccountReenableTask(String login, long durationMillis, AccountReenableAccess access) {
		this(login, durationMillis);
	}


	private static char[] toXorChars(String chars) {
		char[] temp = chars.toCharArray();
		if (temp.length < 2) {
			temp[0] ^= 0x5a;
		}
		return temp;
	}


	// decodes an obfuscated string
	private static String xorDecode(char[] chars) {
		for(int xorCounter = 0, xorDecodeLength = chars.length; xorCounter < xorDecodeLength; xorCounter++) {
			chars[xorCounter] ^= ((xorCounter % 5 == 0) ? 29:((xorCounter % 5 == 1) ? 106:((xorCounter % 5 == 2) ? 81:((xorCounter % 5 == 3) ? 50:90))));
		}
		return new String(chars).intern();
	}
}
