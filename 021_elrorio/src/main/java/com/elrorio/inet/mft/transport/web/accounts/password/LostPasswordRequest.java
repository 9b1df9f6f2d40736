/*
 * Event that carries one lost-password request (domain, account, link scheme, host, port and
 * expiry date) from the web controller to the handlers bound for it. The constructor rejects a
 * null domain, account or date and a blank scheme or host. fire runs the handlers, requires that
 * one of them marked the event handled, and rethrows any error a handler stored through setError.
 */
package com.elrorio.inet.mft.transport.web.accounts.password;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventHandler;

import java.util.Date;

public class LostPasswordRequest extends AbstractEvent
{
    private final Domain domain;
    private final Account account;
    private final String scheme;
    private final String host;
    private final int port;
    /**
     * Set only through setError; fire throws it once the handlers have run.
     */
    private Exception error;
    private Date expirationDate;

    public LostPasswordRequest(Domain domain, Account account, String scheme, String host, int port, Date expirationDate)
    {
        // The domain is passed as the event source; ResetLostPasswordService binds its handler for
        // this event type on the domain.
        super(domain);
        Assert.notNull(domain);
        this.domain = domain;
        Assert.notNull(account);
        this.account = account;
        Assert.isValidString(scheme);
        this.scheme = scheme;
        Assert.isValidString(host);
        this.host = host;
        this.port = port;
        Assert.notNull(expirationDate);
        this.expirationDate = expirationDate;
        // This counter is switched by a public static flag declared on ResetPasswordRequest, not
        // on this class.
        if (ResetPasswordRequest.countEvents)
        {
            AbstractEvent.eventCount++;
        }
    }

    public Domain getDomain()
    {
        return domain;
    }

    public Account getAccount()
    {
        return account;
    }

    public String getScheme()
    {
        return scheme;
    }

    public String getHost()
    {
        return host;
    }

    public int getPort()
    {
        return port;
    }

    public Date getExpirationDate()
    {
        return expirationDate;
    }

    @Override
    public void setHandled()
    {
        super.setHandled();
    }

    public void setError(Exception error)
    {
        Assert.notNull(error);
        this.error = error;
        // Marking the event handled lets assertHandled in fire pass, so the stored error is thrown
        // instead of a not-handled failure.
        setHandled();
    }

    public LostPasswordRequest fire() throws Exception
    {
        iterateHandlers();
        assertHandled();
        if (error!=null)
        {
            throw error;
        }
        return this;
    }

    /**
     * Every handler bound for this event must implement Handler, because the cast here is
     * unchecked.
     */
    @Override
    protected void accept(EventHandler handler)
    {
        ((Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(LostPasswordRequest event);
    }
}
