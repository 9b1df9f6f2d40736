package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.Session;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class UserLoginEvent extends AbstractTransportEvent {

    private final Session session;
    private final Account account;
    private final boolean success;

    public UserLoginEvent(EventContext context, Session session, Account account, boolean success) {

        super(context, session.getConnection());

        boolean flag = AbstractTransportEvent.stateFlag;

        this.session = session;
        this.account = account;
        this.success = success;

        if (AbstractEvent.swapPending) {
            AbstractTransportEvent.stateFlag = !flag;
        }
    }

    public Session getSession() {
        return session;
    }

    public String getUsername() {
    	return account != null ? account.getLogin() : "";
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

    @Override
    protected void accept(EventHandler handler) {
        ((UserLoginEvent$Handler) handler).handle(this);
    }
}
