/*
 * An event carrying one lost-password request: domain, account, scheme, host, port and expiry
 * date, all checked by Assert in the constructor except the port. fire runs the bound handlers,
 * asserts that one of them marked the event handled, then rethrows any error a handler stored.
 * setError also marks the event handled, so a failing handler still satisfies assertHandled, and
 * the caller sees its exception instead. Handler is the callback that accept dispatches to.
 */
package com.elrorio.inet.mft.transport.web.accounts.password;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventHandler;

import java.util.Date;

public class LostPasswordRequest extends AbstractEvent {

	private final Domain domain;
    private final Account account;
    private final String scheme;
    private final String host;
    private final int port;
    private Date expirationDate;
    private Exception error;

    public LostPasswordRequest(Domain domain, Account account, String scheme, String host, int port, Date expirationDate) {
        super(domain);
        boolean flag = ResetPasswordRequest.flag;
        Assert.notNull(domain);
        this.domain = domain;

        Assert.notNull(account);
        this.account = account;

        Assert.isValidString(scheme);
        this.scheme = scheme;

        Assert.isValidString(host);
        this.host = host;

        // The port is stored as given; no range check is made.
        this.port = port;

        Assert.notNull(expirationDate);
        this.expirationDate = expirationDate;
        // Toggles the shared event flag when the reset request flag is set.
        if (flag) {
			AbstractEvent.flag = !AbstractEvent.flag;
		}

    }

    public Domain getDomain() {
        return domain;
    }

    public Account getAccount() {
        return account;
    }

    public String getScheme() {
        return scheme;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    @Override
    public void setHandled() {
        super.setHandled();
    }

    public void setError(Exception error) {
        Assert.notNull(error);
        this.error = error;
        // Marking the event handled here lets fire get past assertHandled and throw the stored
        // error.
        setHandled();
    }

    public LostPasswordRequest fire() throws Exception {
        // Order matters: handlers run first, then assertHandled, and only then is a stored error
        // thrown.
        iterateHandlers();
        assertHandled();

        if (error != null) {
            throw error;
        }

        return this;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((LostPasswordRequest.Handler) eventHandler).handle(this);
    }

    public interface Handler {
        void handle(LostPasswordRequest lostPasswordRequest);
    }
}
