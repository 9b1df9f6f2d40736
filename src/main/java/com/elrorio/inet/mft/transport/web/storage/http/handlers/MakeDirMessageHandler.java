/*
 * Creates a directory in the session's virtual file system when a mkdir message arrives, then
 * renders the HTML list view. On session creation the handler maps the "mkdir" option to
 * MakeDirMsg and binds itself, so later messages of that type reach handle(MakeDirMsg). That
 * method rejects a missing path; otherwise makeDirectory resolves the path, fires a permission
 * request, creates the directory and fires a creation event. Each outcome is stored as a message
 * key in the shared ResponseResult, which the view reads.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.storage.http.messages.MakeDirMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.events.DirectoryCreatedEvent;
import com.elrorio.inet.vfs.requests.CreateDirectoryPermissionRequest;
import com.elrorio.util.event.PermissionException;

public class MakeDirMessageHandler extends AbstractMessageHandler implements MakeDirMsg.Handler {

    private static final String ERROR_EMPTY_DIR_NAME = "error.empty.dir.name";
    private static final String ERROR_ACCESS_DENIED = "error.access.denied.make.dir";
    private static final String ERROR_IO = "error.io.make.dir";
    private static final String SUCCESS_MSG = "success.new.dir";

    public void handle(SessionCreatedEvent event) {
        Session session = event.getSession();
        session.setOption("mkdir", MakeDirMsg.class);
        session.bind(MakeDirMsg.class, this);
    }

    public void handle(MakeDirMsg msg) {
        Session session = msg.getSession();
        String name = msg.getPath();
        ResponseResult result = msg.getResult();
        // A null or zero-length path never reaches the file system; only the error key is set.
        if (name != null && name.length() != 0) {
            makeDirectory(session, name, result);
        } else {
            result.setErrorKey(ERROR_EMPTY_DIR_NAME);
        }
        // This runs for every outcome, so the page is redrawn with whichever key was set above.
        createListView("/view/html", msg).render(msg.getRequest(), msg.getResponse());
        msg.setHandled();
    }

    private void makeDirectory(Session session, String name, ResponseResult result) {
        try {
            VirtualFile file = getVFS(session).resolve(name);
            // This must come before createDirectory: a denial is thrown as PermissionException, so
            // nothing is created.
            checkOperationPermission(session, file);
            file.createDirectory();
            result.setKey(SUCCESS_MSG, new String[]{file.getPath()}, true);
            new DirectoryCreatedEvent(session, getAccount(session), file, true).fire();
        } catch (PermissionException e) {
            result.setErrorKey(ERROR_ACCESS_DENIED);
        } catch (Throwable e) {
            result.setErrorKey(ERROR_IO);
        }
    }

    protected void checkOperationPermission(Session session, VirtualFile file) throws PermissionException {
        new CreateDirectoryPermissionRequest(session, getAccount(session), file).fire();
    }
}
