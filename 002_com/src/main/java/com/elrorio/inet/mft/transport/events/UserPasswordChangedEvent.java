/*
 * Reports a password change for an account in a domain, holding the account and the new password
 * as given. The user name is taken from the account whenever it is asked for, and the event hands
 * itself to a UserPasswordChangedEvent.Handler.
 */
package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * Not final, unlike its sibling events, so it can be subclassed.
 */
public class UserPasswordChangedEvent extends AbstractDomainEvent {

    public interface Handler extends EventHandler {
        public void handle(UserPasswordChangedEvent event);
    }

    private final Account account;
    private final String password;

    public UserPasswordChangedEvent(Domain domain, Account account, String password) {
        super(domain);
        Assert.notNull(account);
        this.account = account;
        // Both the account and the password must be non-null; getUsername and getPassword rely on
        // them.
        Assert.notNull(password);
        this.password = password;
    }

    /**
     * Not stored separately, so this reflects the account's login at the time of the call.
     */
    public String getUsername() {
        return account.getLogin();
    }

    public String getPassword() {
        return password;
    }

    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

}
