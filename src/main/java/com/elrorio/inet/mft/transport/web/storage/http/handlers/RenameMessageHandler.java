/*
 * Renames a file in the session's virtual file system for a rename message, then renders the HTML
 * list view. On session creation the handler maps the "rename" option to RenameMsg and binds
 * itself. handle checks both paths; rename resolves them, fires a permission request, performs the
 * rename and fires a renamed event. Each outcome is stored as a message key in the ResponseResult
 * that the view shows.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.storage.http.messages.RenameMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.inet.vfs.events.FileRenamedEvent;
import com.elrorio.inet.vfs.requests.RenameFilePermissionRequest;
import com.elrorio.util.event.PermissionException;

public class RenameMessageHandler extends AbstractMessageHandler implements RenameMsg.Handler {

    private static final String ERROR_EMPTY_FILENAME = "error.empty.filename";
    private static final String ERROR_ACCESS_DENIED = "error.access.denied.rename";
    private static final String ERROR_IO = "error.io.rename";
    private static final String SUCCESS_MSG = "success.rename";

    public void handle(SessionCreatedEvent event) {
        Session session = event.getSession();
        session.setOption("rename", RenameMsg.class);
        session.bind(RenameMsg.class, this);
    }

    public void handle(RenameMsg msg) {
        Session session = msg.getSession();
        String source = msg.getSource();
        String destination = msg.getDestination();
        ResponseResult result = msg.getResult();
        // Only null is rejected here; an empty string still goes on to be resolved.
        if (source != null && destination != null) {
            rename(session, source, destination, result);
        } else {
            result.setErrorKey(ERROR_EMPTY_FILENAME);
        }
        createListView("/view/html", msg).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private void rename(Session session, String src, String dst, ResponseResult result) {
        try {
            VirtualFileSystem vfs = getVFS(session);
            VirtualFile sourceFile = vfs.resolve(src);
            VirtualFile destinationFile = vfs.resolve(dst);
            // Both paths are resolved first so the permission request can judge source and
            // destination together, and a denial throws before rename runs.
            checkOperationPermission(session, sourceFile, destinationFile);
            sourceFile.rename(destinationFile);
            // The success message repeats the paths as the client sent them, not the resolved file
            // paths.
            result.setSuccessKey(SUCCESS_MSG, new String[]{src, dst});
            new FileRenamedEvent(session, getAccount(session), sourceFile, destinationFile, true).fire();
        } catch (PermissionException e) {
            result.setErrorKey(ERROR_ACCESS_DENIED);
        } catch (Exception e) {
            result.setErrorKey(ERROR_IO);
        }
    }

    protected void checkOperationPermission(Session session, VirtualFile src, VirtualFile dst) throws PermissionException {
        new RenameFilePermissionRequest(session, getAccount(session), src, dst).fire();
    }
}
