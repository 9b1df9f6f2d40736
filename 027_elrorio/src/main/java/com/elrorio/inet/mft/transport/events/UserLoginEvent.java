/*
 * Records a login attempt for a session. It extends the transport event directly, not the
 * file-system one, so it carries no file. Endpoints come from the session's connection. The name
 * entered is stored apart from the account, so a failed attempt with no account still reports who
 * tried. The email and display-name getters fall back to an empty string when the account is null.
 * A success flag and message describe the outcome.
 */
package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class UserLoginEvent extends AbstractTransportEvent {

    private final FtpSession session;
    /**
     * The login name as supplied to the constructor; it may differ from or exist without a
     * matching account.
     */
    private final String username;
    private final Account account;
    private final boolean success;
    /**
     * Stored as given and returned unchanged by getMessage.
     */
    private final String message;
    

    public UserLoginEvent(EventContext context, FtpSession session, String username, Account account, boolean success, String message) {
        // Reads the endpoints from session.getConnection(), so a null session throws
        // NullPointerException.
        super(context, session.getConnection());
        this.session = session;
        this.username = username;
        this.account = account;
        this.success = success;
        this.message = message;
        if (AbstractTransportEvent.eventFlag) {
            AbstractEvent.flowFlag = !AbstractEvent.flowFlag;
        }
    }
    
    public FtpSession getSession() {
        return session;
    }
    
    /**
     * Returns the stored name, not account.getLogin(), unlike the file-system events.
     */
    public String getUsername() {
        return username;
    }
    
    public String getUsernameEmail() {
        return account != null ? account.getEmailAddress() : "";
    }

    public String getUsernameName() {
        return account != null ? account.getUsername() : "";
    }

    public boolean isSuccess() {
        return success;
    }
    
    public String getMessage() {
        return message;
    }

    /**
     * Casts to this class's Handler; any other handler type throws ClassCastException.
     */
    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }
    
    public static abstract class Handler implements EventHandler {

        public abstract void handle(UserLoginEvent event);

    }
}
