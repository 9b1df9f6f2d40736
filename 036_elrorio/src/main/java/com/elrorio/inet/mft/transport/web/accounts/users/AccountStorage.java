package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.AccountDeleteRequest;
import com.elrorio.inet.mft.AccountsRequest;
import com.elrorio.inet.mft.transport.web.Storage;
import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.AccountUpdateRequest;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.EventBus;
import com.elrorio.util.EventException;

class AccountStorage implements Storage<Account, String> {
    private final EventBus domain;

    AccountStorage(EventBus domain) {
        Assert.notNull(domain);

        this.domain = domain;
    }

    @Override
    public Account find(String login) throws StorageException {
        try {
            return domain.process(new AccountLookupRequest(login)).getAccount();
        } catch (EventException e) {
            throw new StorageException(e);
        }
    }

    @Override
    public Account[] findAll() throws StorageException {
        try {
            return domain.process(new AccountsRequest()).accounts;
        } catch (EventException e) {
            throw new StorageException(e);
        }
    }

    @Override
    public String insert(Account account) throws StorageException {
        update(account);
        return account.getLogin();
    }

    @Override
    public void update(Account account) throws StorageException {
        try {
            domain.process(new AccountUpdateRequest(account));
        } catch (EventException e) {
            throw new StorageException(e);
        }
    }

    @Override
    public void delete(Account account) throws StorageException {
        try {
            domain.process(new AccountDeleteRequest(account.getLogin()));
        } catch (EventException e) {
            throw new StorageException(e);
        }
    }
}
