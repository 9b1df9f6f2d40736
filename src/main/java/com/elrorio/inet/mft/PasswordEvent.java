package com.elrorio.inet.mft;

import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

/** Event fired with a password for an account. */
public class PasswordEvent extends AbstractEvent {

    private final Account account;
    private final String password;
    private ServiceException exception;

    /** Creates a new instance of PasswordEvent.
     *
     * @param context context of the event.
     * @param account account of the event.
     * @param password password.
     * @throws NullPointerException If the password is null. */
    public PasswordEvent(EventContext context, Account account, String password) {
        super(context);
        this.account = account;

        Assert.notNull(password);
        this.password = password;
    }

    public Account getAccount() {
        return account;
    }

    public char[] getPassword() {
        return password.toCharArray();
    }

    public void setException(ServiceException exception) {
        Assert.notNull(exception);

        this.exception = exception;
        setHandled();
    }

    public void await() throws ServiceException {
        iterateHandlers();

        if (exception != null) {
            throw exception;
        }
    }

    @Override
    protected void accept(EventHandler handler) {
        ((PasswordEventHandler) handler).handle(this);
    }
}
