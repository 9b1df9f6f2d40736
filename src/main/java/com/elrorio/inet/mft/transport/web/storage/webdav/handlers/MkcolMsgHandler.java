/*
 * Handles WebDAV MKCOL requests by creating a directory in the session's virtual file system.
 * Session creation registers the MkcolMsg class under "MKCOL" and binds this handler. Each message
 * is then resolved to a target file and its parent and answered with 201, 405, 409, 403 or 500.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.mft.transport.web.storage.webdav.messages.MkcolMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.events.DirectoryCreatedEvent;
import com.elrorio.inet.vfs.requests.CreateDirectoryPermissionRequest;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.event.PermissionException;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MkcolMsgHandler extends AbstractMessageHandler implements MkcolMsg.Handler {

    private static final String ALLOW_HEADER = "Allow";
    /**
     * Loaded on first use and cached in a static field, so later sessions reuse the loaded class.
     */
    static Class mkcolMsgClass;

    public void handle(SessionCreatedEvent event) {
        Session session = event.getSession();
        session.setOption("MKCOL", mkcolMsgClass == null ? (mkcolMsgClass = classForName("com.elrorio.inet.mft.transport.web.storage.webdav.messages.MkcolMsg")) : mkcolMsgClass);
        session.bind((mkcolMsgClass == null ? (mkcolMsgClass = classForName("com.elrorio.inet.mft.transport.web.storage.webdav.messages.MkcolMsg")) : mkcolMsgClass), this);
    }

    public void handle(MkcolMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();

        try {
            String path = getRelativePath(request);
            String parentPath = getParentPath(path);

            Session session = msg.getSession();
            VirtualFile file = resolvePath(path, session);
            VirtualFile parent = resolvePath(parentPath, session);

            // A missing parent path, or a parent that is not a directory, means the collection
            // cannot be placed there. For example, MKCOL on "/a/b" when "/a" is a plain file gives
            // 409.
            if ((parentPath == null) || !parent.isDirectory()) {
                sendError(response, HttpServletResponse.SC_CONFLICT); // 409
            } else {
                if (!file.exists()) {
                    createDirectory(file, session);
                    response.setStatus(HttpServletResponse.SC_CREATED); // 201
                } else {
                    // The target already exists, so the 405 carries an Allow header listing the
                    // methods the existing file does accept.
                    response.addHeader(ALLOW_HEADER, getAllowedMethods(file));
                    sendError(response, HttpServletResponse.SC_METHOD_NOT_ALLOWED); // 405
                }
            }
        } catch (HandleException e) {
            // insufficient permissions
            sendError(response, HttpServletResponse.SC_FORBIDDEN); // 403
        } catch (Throwable e) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR); // 500
        } finally {
            msg.setHandled();
        }
    }

    /**
     * The permission request fires first, so a veto thrown from fire() stops the call before
     * anything is created. The created event fires, with a success flag of true, only after
     * createDirectory returns.
     */
    private void createDirectory(VirtualFile file, Session session)
            throws IOException, HandleException, PermissionException {
        new CreateDirectoryPermissionRequest(session, getAccount(session), file).fire();
        file.createDirectory();
        new DirectoryCreatedEvent(session, getAccount(session), file, true).fire();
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
