package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.managedtransfer.AccountEvent;
import com.elrorio.inet.managedtransfer.AccountListEvent;
import com.elrorio.inet.managedtransfer.AccountRequest2;
import com.elrorio.inet.managedtransfer.MessageEvent;
import com.elrorio.inet.mft.transport.web.DataAccessObject;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.event.Request;

class AccountDAO implements DataAccessObject<Account, String> {

    private final EventContext domain;

    AccountDAO(EventContext domain) {
        Assert.notNull(domain);
        this.domain = domain;
    }

    @Override
    public Account find(String identity) throws DAOException {
        try {
            return domain.post(new AccountRequest2(identity)).getAccount();
        } catch (Request.RequestException e) {
            throw new DAOException(e);
        }
    }

    @Override
    public String insert(Account item) throws DAOException {
        update(item);
        return item.getLogin();
    }

    @Override
    public void update(Account item) throws DAOException {
        try {
            new AccountEvent(domain, item).handle();
        } catch (HandleException e) {
            throw new DAOException(e);
        }
    }

    @Override
    public void delete(Account item) throws DAOException {
        try {
            new MessageEvent(domain, item.getLogin()).fire();
        } catch (HandleException e) {
            throw new DAOException(e);
        }
    }

    @Override
    public Account[] items() throws DAOException {
        try {
            return new AccountListEvent(domain).dispatch().getAccounts();
        } catch (HandleException e) {
            throw new DAOException(e);
        }
    }
}
