package com.elrorio.inet.mft.subsystems.web.rest;

import com.elrorio.util.net.connection.Connection;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class RestConnectionCloser implements HttpSessionListener {

    public void sessionCreated(final HttpSessionEvent se) {
    }

    public void sessionDestroyed(final HttpSessionEvent se) {
        closeConnection(se.getSession());
    }

    private void closeConnection(HttpSession httpSession) {
        Connection connection = (Connection) SessionParameter.CONNECTION.of(httpSession);
        if (connection != null) {
            connection.close();
        }
    }
}
