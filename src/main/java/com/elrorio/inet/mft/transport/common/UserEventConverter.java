/*
 * Re-fires protocol-level login and logout events as the transport events package's UserLoginEvent
 * and UserLogoutEvent for this domain, after binding to them on session creation.
 */
package com.elrorio.inet.mft.transport.common;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.protocol.UserLoginEvent;
import com.elrorio.inet.protocol.UserLogoutEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;

public class UserEventConverter implements SessionCreatedEvent.Handler, UserLoginEvent.Handler, UserLogoutEvent.Handler {

    private final Domain domain;

    public UserEventConverter(Domain domain) {
        Assert.notNull(domain);

        this.domain = domain;
    }

    public void handle(SessionCreatedEvent event) {
        Session session = event.getSession();

        session.bind(UserLoginEvent.class, this);
        session.bind(UserLogoutEvent.class, this);
    }

    public void handle(UserLoginEvent event) {
        // The event's context is cast to Session, so these handlers expect events raised within a
        // session.
        Session session = (Session) event.getContext();

        // The login event keeps the username and success flag from the protocol event, so failed
        // logins are reported too.
        new com.elrorio.inet.mft.transport.events.UserLoginEvent(domain, session, event.getUsername(), event.isSuccess()).fire();
    }

    public void handle(UserLogoutEvent event) {
        Session session = (Session) event.getContext();

        // The logout username comes from the session's "account" option and is null if no account
        // was stored.
        new com.elrorio.inet.mft.transport.events.UserLogoutEvent(domain, session, getUsername(session)).fire();
    }

    private String getUsername(Session session) {
        Account account = (Account)session.getOption("account");

        return account != null ? account.getLogin() : null;
    }
}
