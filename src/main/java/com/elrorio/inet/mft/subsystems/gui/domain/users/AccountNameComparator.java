package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.AccountInfo;

import java.util.Comparator;

class AccountNameComparator implements Comparator<AccountInfo> {

	private AccountNameComparator() {}

	@Override
	public int compare(AccountInfo a1, AccountInfo a2) {
		return (a1.getName()).compareTo(a2.getName());
	}

	AccountNameComparator(AccountSortAccess access) {
		this();
	}
}
