/*
 * Changes a session's current virtual directory in response to the "cwd" and "cdup" commands, then
 * re-renders the HTML listing. When a session is created, both command names are registered and
 * bound to this handler. Each message's path is resolved through the session's file system and
 * checked against its parent's browsing permission. It is then stored as the current directory
 * before a DirectoryChangedEvent is fired. Failures become error keys on the result rather than
 * exceptions, so the listing is rendered and the message marked handled in every case.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.storage.http.messages.CdupMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.CwdMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.vfs.PathSystem;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.inet.vfs.events.DirectoryChangedEvent;
import com.elrorio.util.StringTools;

/**
 * Handles change directory command messages.
 *
 */
public class CwdMessageHandler extends AbstractMessageHandler
        implements CwdMsg.Handler {

    private static final String ERROR_EMPTY_DIR = "error.empty.dir";
    private static final String ERROR_ACCESS_DENIED = "error.access.denied.change.dir";
    private static final String ERROR_IO = "error.io.change.dir";

    public void handle(SessionCreatedEvent event) {
        Session session = event.getSession();
        session.setOption("cwd", CwdMsg.class);
        session.bind(CwdMsg.class, this);

        session.setOption("cdup", CdupMsg.class);
        session.bind(CdupMsg.class, this);
    }

    public void handle(CwdMsg msg) {
        Session session = msg.getSession();
        String path = msg.getPath();
        ResponseResult result = msg.getResult();

        // A null or blank path skips the change and only reports the empty-directory key; the
        // listing is still rendered below.
        if (StringTools.isValidString(path)) {
            changeDirectory(session, path, result);
        } else {
            result.setErrorKey(ERROR_EMPTY_DIR);
        }

        createListView("/view/html", msg).render(msg.getRequest(),
            msg.getResponse());

        msg.setHandled();
    }

    private void changeDirectory(
        Session session, String path, ResponseResult result) {
        try {
            VirtualFileSystem vfs = getVFS(session);
            VirtualFile directory = vfs.resolve(path);
            // Captured before setCurrentDirectory so the event can carry both the old and the new
            // directory.
            VirtualFile prev = vfs.getCurrentDirectory();

            // The check runs before the current directory is set, so a denied change leaves the
            // previous directory in place.
            checkOperationPermission(vfs, directory);

            vfs.setCurrentDirectory(directory);

            new DirectoryChangedEvent(
                session, getAccount(session), prev, directory, true).fire();
        } catch (SecurityException e) {
            result.setErrorKey(ERROR_ACCESS_DENIED);
        } catch (Throwable e) {
            result.setErrorKey(ERROR_IO);
        }
    }

    private void checkOperationPermission(
        VirtualFileSystem vfs, VirtualFile directory)
        throws VirtualFileSystem.UnsupportedPathException {
        VirtualFile parent = vfs.resolve(PathSystem.getParent(directory.getPath()));
        // When the parent path resolves to the directory itself, the browsing restriction is not
        // applied.
        if (parent != null
            && !parent.equals(directory)
            && !parent.getPermissions().isSubdirectoriesBrowsingAllowed()) {
            throw new SecurityException();
        }
    }
}
