package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.NamedEvent;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class ReplySentEvent extends AbstractTransportEvent {

    private final Account account;
    private final NamedEvent message;

    public ReplySentEvent(EventContext context, Connection connection, Account account, NamedEvent message) {

        super(context, connection);
        
        this.account = account;
        this.message = message;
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

    public String getReply() {
        return message.getName();
    }

    public String getParameters() {
        return message.getParametersString();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ReplySentEvent$Handler) handler).handle(this);
    }

}
