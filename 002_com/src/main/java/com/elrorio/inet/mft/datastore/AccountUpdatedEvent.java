/*
 * Domain event carrying an account that was saved. The constructor rejects a null account, because
 * getName and getLogin read from it. accept casts each handler to the nested Handler interface
 * before calling it, so a bound handler that does not implement Handler causes a
 * ClassCastException.
 */
package com.elrorio.inet.mft.datastore;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class AccountUpdatedEvent extends AbstractDomainEvent {

    private final Account account;

    public AccountUpdatedEvent(EventContext context, Account account) {
        super(context);

        // Fails fast here so the getters never see a null account.
        Assert.notNull(account);
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }

    public String getName() {
        return account.getUsername();
    }

    public String getLogin() {
        return account.getLogin();
    }

    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(AccountUpdatedEvent event);
    }
    
}
