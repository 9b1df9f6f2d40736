/*
 * Handles WebDAV DELETE for the resolved request path. An existing resource is removed after a
 * delete permission request and a guard against removing the file system's own directories, and
 * the result is 204. A missing resource gives 404, and PermissionException or SecurityException
 * give 403. Any other failure, including an IOException from the direct sendError call, ends in
 * 500.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.mft.transport.web.storage.webdav.messages.DeleteMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.inet.vfs.events.FileDeletedEvent;
import com.elrorio.inet.vfs.requests.DeleteFilePermissionRequest;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.event.PermissionException;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DeleteMsgHandler extends AbstractMessageHandler
    implements DeleteMsg.Handler
{

    /**
     * Cache for the DeleteMsg class, filled on first use by loadClass.
     */
    static Class deleteMsgClass;

    public DeleteMsgHandler()
    {
    }

    public void handle(SessionCreatedEvent event)
    {
        Session session = event.getSession();
        session.setOption("DELETE", deleteMsgClass == null ? (deleteMsgClass = loadClass("com.elrorio.inet.mft.transport.web.storage.webdav.messages.DeleteMsg")) : deleteMsgClass);
        session.bind(deleteMsgClass == null ? (deleteMsgClass = loadClass("com.elrorio.inet.mft.transport.web.storage.webdav.messages.DeleteMsg")) : deleteMsgClass, this);
    }

    public void handle(DeleteMsg msg)
    {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();
        try
        {
            String path = getRelativePath(request);
            Session session = msg.getSession();
            VirtualFile file = resolvePath(path, session);
            if (file.exists())
            {
                delete(file, session);
                response.setStatus(204);
            } else
            {
                response.sendError(404);
            }
        }
        catch (PermissionException e)
        {
            sendError(response, 403);
        }
        catch (SecurityException e)
        {
            sendError(response, 403);
        }
        catch (Throwable e)
        {
            sendError(response, 500);
        }
        finally
        {
            msg.setHandled();
        }
    }

    private void delete(VirtualFile file, Session session)
        throws IOException, HandleException, PermissionException
    {
        (new DeleteFilePermissionRequest(session, getAccount(session), file)).fire();
        assertNotFileSystemDirectory(getVFS(session), file);
        // The directory flag is read before delete(true) so the event reports the kind of resource
        // that was removed.
        boolean directory = file.isDirectory();
        file.delete(true);
        (new FileDeletedEvent(session, getAccount(session), file, directory, true)).fire();
    }

    /**
     * Regular files always pass. A directory fails with SecurityException when it is the file
     * system's current directory or one of its configured directories, which the handler maps to
     * 403.
     */
    private void assertNotFileSystemDirectory(VirtualFileSystem vfs, VirtualFile file)
    {
        if (file.isDirectory() && (vfs.getCurrentDirectory().equals(file) || isFileSystemDirectory(vfs, file)))
            throw new SecurityException();
        else
            return;
    }

    private boolean isFileSystemDirectory(VirtualFileSystem vfs, VirtualFile file)
    {
        // A linear scan using equals, so a directory is protected only when it matches one of the
        // listed directories exactly.
        VirtualFile dirs[] = vfs.getDirectories();
        for (int i = 0; i < dirs.length; i++)
        {
            if (dirs[i].equals(file))
                return true;
        }

        return false;
    }

    static Class loadClass(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(e);
        }
    }
}
