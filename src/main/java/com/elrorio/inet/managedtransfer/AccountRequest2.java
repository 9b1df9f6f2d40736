package com.elrorio.inet.managedtransfer;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public final class AccountRequest2 implements Request<AccountRequestHandler3> {

	private final String accountName;
	private Account account;

	public AccountRequest2(String accountName) {
		Assert.notNull(accountName);
		this.accountName = accountName;
	}

	@Override
	public boolean accept(AccountRequestHandler3 accountRequestHandler, EventContext eventContext) throws RequestException {
		return accountRequestHandler.handleAccount(this, eventContext);
	}

	@Override
	public void onNotHandled() throws RequestException {
		throw new RequestNotHandledException(this);
	}

	public String getAccountName() {
		return accountName;
	}

	public Account getAccount() {
		return account;
	}

	public void setAccount(Account account) {
		Assert.notNull(account);
		this.account = account;
	}

	@Override
	public String toString() {
		return strings[0] + accountName + '\'' + strings[1] + account + '}';
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x41;
		}
		return chars;
	}

	// XORs each character with a five-value rolling key.
	private static String decrypt(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			char[] buffer = chars;
			int index = i;
			buffer[index] = (char) (chars[i] ^ lookup(i % 5));
		}
		return new String(chars).intern();
	}

	private static int lookup(int index) {
		switch (index) {
			case 0: {
				return 41;
			}
			case 1: {
				return 108;
			}
			case 2: {
				return 92;
			}
			case 3: {
				return 80;
			}
			default: {
				return 65;
			}
		}
	}

	public static boolean enabled;
	private static final String[] strings = {
			decrypt(toChars("")),
			decrypt(toChars(""))
	};

}
