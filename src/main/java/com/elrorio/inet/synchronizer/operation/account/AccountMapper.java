package com.elrorio.inet.synchronizer.operation.account;

import com.elrorio.inet.synchronizer.domain.Account;

public interface AccountMapper {
    Account toAccount(AccountData data) throws AccountException;

    void applyData(Account account, AccountData data) throws AccountException;
}
