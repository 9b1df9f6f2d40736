/*
 * Handles WebDAV COPY by resolving the request path and the Destination header in the session's
 * virtual file system and copying between them. The status follows this order of checks: 400 for
 * an unusable destination, 403 when source and destination paths are equal, 404 for a missing
 * source, 412 for an existing target without Overwrite "T", and otherwise the result of the copy.
 * The copy collects per-path failures in a map instead of stopping, and any non-empty map or
 * thrown error becomes 500.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.mft.transport.web.storage.webdav.messages.CopyMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.inet.vfs.events.DirectoryCreatedEvent;
import com.elrorio.inet.vfs.requests.CreateDirectoryPermissionRequest;
import com.elrorio.util.FileInfo;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.event.PermissionException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CopyMsgHandler extends AbstractMessageHandler
    implements CopyMsg.Handler
{

    /**
     * Cache for the CopyMsg class, filled on first use by loadClass.
     */
    static Class copyMsgClass;

    public CopyMsgHandler()
    {
    }

    public void handle(SessionCreatedEvent event)
    {
        Session session = event.getSession();
        session.setOption("COPY", copyMsgClass == null ? (copyMsgClass = loadClass("com.elrorio.inet.mft.transport.web.storage.webdav.messages.CopyMsg")) : copyMsgClass);
        session.bind(copyMsgClass == null ? (copyMsgClass = loadClass("com.elrorio.inet.mft.transport.web.storage.webdav.messages.CopyMsg")) : copyMsgClass, this);
    }

    public void handle(CopyMsg msg)
    {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();
        try
        {
            String relativePath = getRelativePath(request);
            String destinationPath = getDestinationPath(request);
            if (destinationPath == null)
                sendError(response, 400);
            else
            if (destinationPath.equals(relativePath))
            {
                sendError(response, 403);
            } else
            {
                Session session = msg.getSession();
                VirtualFile source = resolvePath(relativePath, session);
                VirtualFile destination = resolvePath(destinationPath, session);
                VirtualFileSystem vfs = getVFS(session);
                if (source.exists())
                {
                    if (destination.exists())
                    {
                        if (isOverwrite(request))
                        {
                            // A successful copy onto an existing target leaves the response status
                            // untouched, while a new target gets 201 Created.
                            Map errors = copy(source, destination, vfs, session, request);
                            if (!errors.isEmpty())
                                sendError(response, 500);
                        } else
                        {
                            sendError(response, 412);
                        }
                    } else
                    {
                        Map errors = copy(source, destination, vfs, session, request);
                        if (errors.isEmpty())
                            response.setStatus(201);
                        else
                            sendError(response, 500);
                    }
                } else
                {
                    sendError(response, 404);
                }
            }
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

    /**
     * Recursively copies source to destination and returns a map from each failed destination path
     * to "500". Any exception in one child is recorded and its siblings still copy, but a failure
     * while creating a directory skips that whole subtree.
     */
    private Map copy(VirtualFile source, VirtualFile destination, VirtualFileSystem vfs, Session session, HttpServletRequest request)
    {
        Map errors = new HashMap();
        try
        {
            if (source.isDirectory())
            {
                // The destination directory is created even when depth is not infinity, so Depth 0
                // or 1 copies only an empty directory.
                createDirectory(session, destination);
                // The identity check is valid because Depth.valueOf returns the shared INFINITY
                // instance for every infinite case.
                if (getDepth(request) == Depth.INFINITY)
                {
                    checkSecurity(source, request);
                    FileInfo items[] = getDirListing(source, session, request);
                    for (int i = 0; i < items.length; i++)
                    {
                        FileInfo item = items[i];
                        // Child paths are built by joining the parent path, "/" and the entry
                        // name, for example "/docs" and "a.txt" giving "/docs/a.txt".
                        errors.putAll(copy(vfs.resolve((new StringBuffer()).append(source.getPath()).append("/").append(item.getName()).toString()), vfs.resolve((new StringBuffer()).append(destination.getPath()).append("/").append(item.getName()).toString()), vfs, session, request));
                    }

                }
            } else
            {
                // getFileContent opens the source stream, and setFileContent closes it once the
                // write permission is granted.
                setFileContent(destination, getFileContent(source, session), session);
            }
        }
        catch (Exception e)
        {
            errors.put(destination.getPath(), String.valueOf(500));
        }
        return errors;
    }

    /**
     * The permission request fires first, so a denied account creates no directory and no event
     * fires.
     */
    private void createDirectory(Session session, VirtualFile folder)
        throws HandleException, IOException, PermissionException
    {
        (new CreateDirectoryPermissionRequest(session, getAccount(session), folder)).fire();
        folder.createDirectory();
        (new DirectoryCreatedEvent(session, getAccount(session), folder, true)).fire();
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
