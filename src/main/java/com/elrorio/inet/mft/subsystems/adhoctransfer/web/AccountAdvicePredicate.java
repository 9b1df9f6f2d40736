package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.filetransfer.AdHocTransferAdvice;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.functor.UnaryPredicate;

class AccountAdvicePredicate extends UnaryPredicate<AdHocTransferAdvice> {

    private final String login;
	final ViewHelper viewHelper;

    private AccountAdvicePredicate(ViewHelper viewHelper, Account account) {
        super();
		this.viewHelper = viewHelper;
		this.login = account.getLogin();
    }

    @Override
    public boolean evaluate(AdHocTransferAdvice advice) {
        return login.equals(advice.getAccount());
    }

    // the third parameter is only a marker
    AccountAdvicePredicate(ViewHelper viewHelper, Account account, TransferObjectIdsPredicate marker) {
        this(viewHelper, account);
    }
}
