/*
 * Answers WebDAV OPTIONS requests by advertising capabilities for the requested path. Session
 * creation registers OptionsMsg under "OPTIONS" and binds this handler, which adds three
 * capability headers to each response.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.mft.transport.web.storage.webdav.messages.OptionsMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.vfs.VirtualFile;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OptionsMsgHandler extends AbstractMessageHandler implements OptionsMsg.Handler {

    private static final String DAV_HEADER = "DAV";
    private static final String ALLOW_HEADER = "Allow";
    private static final String MS_AUTHOR_VIA_HEADER = "MS-Author-Via";

    /**
     * Cached after the first load and reused by later sessions.
     */
    static Class optionsMsgClass;

    public void handle(SessionCreatedEvent event) {
        Session session = event.getSession();
        session.setOption("OPTIONS", optionsMsgClass == null ? (optionsMsgClass = classForName("com.elrorio.inet.mft.transport.web.storage.webdav.messages.OptionsMsg")) : optionsMsgClass);
        session.bind((optionsMsgClass == null ? (optionsMsgClass = classForName("com.elrorio.inet.mft.transport.web.storage.webdav.messages.OptionsMsg")) : optionsMsgClass), this);
    }

    public void handle(OptionsMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();

        try {
            String path = getRelativePath(request);
            Session session = msg.getSession();
            VirtualFile file = resolvePath(path, session);

            // "1, 2" declares WebDAV compliance classes 1 and 2, Allow lists the methods reported
            // for the resolved file, and the author-via header tells authoring clients to use DAV.
            // No status is set here, so the response keeps its default status unless resolution
            // throws, which gives 500.
            response.addHeader(DAV_HEADER, "1, 2");
            response.addHeader(ALLOW_HEADER, getAllowedMethods(file));
            response.addHeader(MS_AUTHOR_VIA_HEADER, "DAV");

        } catch (Throwable e) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR); // 500
        } finally {
            msg.setHandled();
        }
    }

    // Loads a class by name, reporting a missing class as NoClassDefFoundError.
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
