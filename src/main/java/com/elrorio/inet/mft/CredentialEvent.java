package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

/** Event fired when credential has to be installed on a given account. */
public class CredentialEvent extends AbstractEvent {

    private final Account account;
    private final char[] password;
    private boolean accountBound;

    private AbstractServiceException exception;

    /** Creates a new instance of CredentialEvent.
     *
     * @param context context of the event.
     * @param password password to set. */
    public CredentialEvent(EventContext context, char[] password) {
        super(context);
        Assert.notNull(password);
        this.password = password;
        this.account = null;
        accountBound = false;
    }

    /** Creates a new instance of CredentialEvent.
     *
     * @param context context of the event.
     * @param account account to set password to
     * @param password password to set. */
    public CredentialEvent(EventContext context, Account account, char[] password) {
        super(context);
        Assert.notNull(account);
        this.account = account;
        accountBound = true;

        Assert.notNull(password);
        this.password = password;
    }

    public Account getAccount() {
        return account;
    }

    /**
     * Checks if the event requests the password to be set to a specified account or not.
     *
     * @return <code>true</code> if the event is bound to a specified account or <code>false</code> otherwise.
     */
    public boolean isAccountBound() {
        return accountBound;
    }

    public char[] getPassword() {
        return password;
    }

    public void setException(AbstractServiceException exception) {
        Assert.notNull(exception);

        this.exception = exception;
        setHandled();
    }

    public void await() throws AbstractServiceException {
        iterateHandlers();

        if (exception != null) {
            throw exception;
        }
    }

    @Override
    protected void accept(EventHandler handler) {
        ((CredentialEventHandler) handler).handle(this);
    }
}
