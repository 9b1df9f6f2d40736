/*
 * Event that asks bound handlers to set a new password for the account named in a Challenge. fire
 * runs the handlers, requires the event to be marked handled, and rethrows any error stored
 * through setError, so callers see failures as exceptions.
 */
package com.elrorio.inet.mft.transport.web.accounts.password;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class ResetPasswordRequest extends AbstractEvent
{
    private final Challenge challenge;
    private final String newPassword;
    private Exception error;
    /**
     * Public static switch read by LostPasswordRequest's constructor to decide whether to
     * increment AbstractEvent.eventCount; this class never reads it.
     */
    public static boolean countEvents;

    public ResetPasswordRequest(EventContext context, Challenge challenge,  String newPassword)
    {
        super(context);
        Assert.notNull(challenge);
        this.challenge = challenge;
        // Only the challenge is checked for null; the new password is stored as given.
        this.newPassword = newPassword;
    }

    public Challenge getChallenge()
    {
        return challenge;
    }

    public String getNewPassword()
    {
        return newPassword;
    }

    public void setError(Exception error)
    {
        Assert.notNull(error);
        this.error = error;
        // Marking the event handled keeps assertHandled in fire from failing before the stored
        // error is thrown.
        setHandled();
    }

    @Override
    public void setHandled()
    {
        super.setHandled();
    }

    public void fire() throws Exception
    {
        iterateHandlers();
        assertHandled();
        if (error!=null)
        {
            throw error;
        }
    }

    @Override
    protected void accept(EventHandler handler)
    {
        ((Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(ResetPasswordRequest event);
    }
}
