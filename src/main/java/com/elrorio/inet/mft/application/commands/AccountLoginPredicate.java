package com.elrorio.inet.mft.application.commands;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.functor.UnaryPredicate;

class AccountLoginPredicate extends UnaryPredicate<Account> {
	final String login;

	AccountLoginPredicate(String login) {
		this.login = login;
	}

	@Override
	public boolean evaluate(Account account) {
		return account.getLogin().equals(login);
	}
}
