/*
 * Handles WebDAV MOVE requests by renaming one virtual file to the path named by the request's
 * destination. Session creation registers MoveMsg under "MOVE" and binds this handler. Each
 * message then has its destination checked, asks for rename permission, and performs the rename.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.mft.transport.web.storage.webdav.messages.MoveMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.requests.RenameFilePermissionRequest;
import com.elrorio.util.event.PermissionException;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MoveMsgHandler extends AbstractMessageHandler implements MoveMsg.Handler {

    /**
     * Loaded on first use and cached in a static field for all later sessions.
     */
    static Class moveMsgClass;

    public void handle(SessionCreatedEvent event) {
        Session session = event.getSession();
        session.setOption("MOVE", moveMsgClass == null ? (moveMsgClass = classForName("com.elrorio.inet.mft.transport.web.storage.webdav.messages.MoveMsg")) : moveMsgClass);
        session.bind((moveMsgClass == null ? (moveMsgClass = classForName("com.elrorio.inet.mft.transport.web.storage.webdav.messages.MoveMsg")) : moveMsgClass), this);
    }

    public void handle(MoveMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();
        try {
            String srcPath = getRelativePath(request);
            String destPath = getDestinationPath(request);

            // The destination is checked before any path is resolved. A missing or invalid
            // destination gives 400, and a move onto itself, such as "/a.txt" to "/a.txt", gives
            // 403, without touching the file system.
            if (destPath == null) {
                // bad request: invalid dest path
                sendError(response, HttpServletResponse.SC_BAD_REQUEST); // 400
            } else if (destPath.equals(srcPath)) {
                // forbidden: source and destination are the same
                sendError(response, HttpServletResponse.SC_FORBIDDEN); // 403
            } else {
                Session session = msg.getSession();
                VirtualFile source = resolvePath(srcPath, session);
                VirtualFile dest = resolvePath(destPath, session);

                try {
                    // The permission request must fire before the rename so that a
                    // PermissionException stops the move. Rename failures surface as IOException
                    // and map to 500, and success answers 204 with no body.
                    new RenameFilePermissionRequest(session, getAccount(session), source, dest).fire();
                    source.rename(dest);
                    response.setStatus(HttpServletResponse.SC_NO_CONTENT); // 204
                } catch (PermissionException e) {
                    sendError(response, HttpServletResponse.SC_FORBIDDEN); // 403
                } catch (IOException e) {
                    sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR); // 500
                }
            }
        } catch (Throwable e) {
            // Any other failure, including unchecked ones from path resolution, also gives 500;
            // finally still marks the message handled.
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
