package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.AccountInfo;

import java.util.Comparator;

class AccountOwnerComparator implements Comparator<AccountInfo> {

	private AccountOwnerComparator() {}

	@Override
	public int compare(AccountInfo a1, AccountInfo a2) {
		String owner1 = a1.getOwner() != null ? a1.getOwner() : "";
		String owner2 = a2.getOwner() != null ? a2.getOwner() : "";
		return owner1.compareTo(owner2);
	}

	AccountOwnerComparator(AccountSortAccess access) {
		this();
	}
}
