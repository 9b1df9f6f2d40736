/*
 * Registers this handler for list and refresh messages on each new session and answers a list
 * message by rendering the listing view that createListView builds.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.storage.http.messages.ListMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;

/**
 * Message handler for processing {@link ListMsg} messages.
 */
public class ListMessageHandler extends AbstractMessageHandler implements ListMsg.Handler {

    public void handle(SessionCreatedEvent event) {
        Session session = event.getSession();
        // Maps the "storage" option to ListMsg and "refresh" to RefreshMsg and binds this handler
        // to both; each class is loaded once, then read from its static field.
        session.setOption("storage", null == listMsgClass ? (listMsgClass = classForName("com.elrorio.inet.mft.transport.web.storage.http.messages.ListMsg")) : listMsgClass);
        session.bind(null == listMsgClass ? (listMsgClass = classForName("com.elrorio.inet.mft.transport.web.storage.http.messages.ListMsg")) : listMsgClass, this);
        session.setOption("refresh", null == refreshMsgClass ? (refreshMsgClass = classForName("com.elrorio.inet.mft.transport.web.storage.http.messages.RefreshMsg")) : refreshMsgClass);
        session.bind(null == refreshMsgClass ? (refreshMsgClass = classForName("com.elrorio.inet.mft.transport.web.storage.http.messages.RefreshMsg")) : refreshMsgClass, this);
    }

    public void handle(ListMsg msg) {
        // Renders through the "/view/html" template, then marks the message handled.
        View view = createListView("/view/html", msg);
        view.render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    /**
     * Loads the named class, failing with {@link NoClassDefFoundError} if it cannot be found.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            NoClassDefFoundError error = new NoClassDefFoundError();
            error.initCause(ex);
            throw error;
        }
    }

    /**
     * Cached message classes; each stays null until handle(SessionCreatedEvent) first loads it.
     */
    static Class listMsgClass;

    static Class refreshMsgClass;
}
