/*
 * Switches a logged-in user to the applet interface by redirecting to the login action with the
 * stored credentials. On session creation the handler maps the "uiapplet" option to SwitchUiMsg
 * and binds itself.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.mft.transport.web.storage.http.messages.SwitchUiMsg;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;

public class SwitchUiMessageHandler extends AbstractMessageHandler implements SwitchUiMsg.Handler {

    public void handle(SessionCreatedEvent event) {
        Session session = event.getSession();
        session.setOption("uiapplet", SwitchUiMsg.class);
        session.bind(SwitchUiMsg.class, this);
    }

    public void handle(SwitchUiMsg msg) {
        AuthToken authToken = getAuthToken(msg.getRequest());
        // The redirect carries the domain, username and password from the request's AuthToken,
        // plus the target UI name and the applet URL to continue to.
        View view = new RedirectView("/action/login");
        view.addObject("domain", authToken.getDomain());
        view.addObject("username", authToken.getUsername());
        view.addObject("password", authToken.getPassword());
        view.addObject("ui", "uiapplet");
        view.addObject("url", "/action/applet");
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }
}
