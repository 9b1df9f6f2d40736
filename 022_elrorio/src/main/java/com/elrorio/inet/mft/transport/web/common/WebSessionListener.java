package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.MessageBus;
import com.elrorio.inet.filetransfer.LogoutRequest;
import com.elrorio.inet.mft.subsystems.web.domain.ContextParameter;
import com.elrorio.inet.mft.subsystems.web.domain.UserAuthenticationTokenRepository;
import com.elrorio.inet.mft.subsystems.web.rest.SessionParameter;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class WebSessionListener implements HttpSessionListener {

    public void sessionCreated(HttpSessionEvent e) {
        // nothing to do
    }

    public void sessionDestroyed(HttpSessionEvent e) {
        clearRestAuthRegistry(e.getSession());
        logout(e.getSession());
    }

    private void clearRestAuthRegistry(HttpSession session) {
        ((UserAuthenticationTokenRepository) ContextParameter.USER_AUTHENTICATION_REGISTRY.of(session.getServletContext()))
                .remove(session.getId());
    }

    private void logout(HttpSession session) {
        MessageBus messageBus = (MessageBus) SessionParameter.CURRENT_SESSION.of(session);
        if (messageBus != null) {
            try {
                messageBus.getContext().getMessageDispatcher().dispatch(new LogoutRequest(messageBus));
            } catch (Exception e) {
                session.getServletContext().log(e.getMessage());
                messageBus.close();
            }
        }
    }
}
