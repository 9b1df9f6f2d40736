package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.ConnectionOwner;
import com.elrorio.inet.mft.transport.web.util.WebTools;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class WebSessionListener implements HttpSessionListener {

    public void sessionCreated(HttpSessionEvent event) {
    }

    public void sessionDestroyed(HttpSessionEvent event) {
        logout(event.getSession());
    }

    private void logout(HttpSession session) {
        ConnectionOwner owner = WebTools.getWebSession(session);
        if (owner == null)
            return;
        try {
            owner.getContext().getServer().process(new LogoutRequest(owner));
        } catch (Exception ex) {
            session.getServletContext().log(ex.getMessage());
            owner.close();
        }
    }
}
