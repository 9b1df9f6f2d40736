/*
 * Serves SFTP rename requests for a session. On session creation the handler binds itself to
 * SshFxpRename messages and installs the rename and status assemblers, so requests can be decoded
 * and replies encoded. For each request it resolves both paths through the session's virtual file
 * system, fires a permission request, renames, replies with a status and fires a FileRenamedEvent.
 * The message is marked handled whether the request succeeded or failed.
 */
package com.elrorio.inet.sftp.impl.v2.handlers;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.sftp.impl.common.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.handlers.AbstractSshFxpHandler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.sftp.impl.v2.assemblers.SshFxpRenameAssembler;
import com.elrorio.inet.sftp.impl.v2.messages.SshFxpRename;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.inet.vfs.events.FileRenamedEvent;
import com.elrorio.inet.vfs.requests.RenameFilePermissionRequest;
import com.elrorio.util.event.PermissionException;

public class SshFxpRenameMessageHandler extends AbstractSshFxpHandler implements SshFxpRename.Handler
{
    //------------------------------------------------------------------------------

    private static final SshFxpAssembler[] ASSEMBLERS =
        new SshFxpAssembler[] {
                new SshFxpRenameAssembler(),
                new SshFxpStatusAssembler()};
    
    //------------------------------------------------------------------------------

    public void handle(SessionCreatedEvent event)
    {
        Session session = event.getSession();
        session.bind(SshFxpRename.class, this);
        setAssemblers(session, ASSEMBLERS);
    }

    //------------------------------------------------------------------------------

    public void handle(SshFxpRename msg)
    {
        Session session = msg.getSession();

        try
        {
            VirtualFileSystem vfs = getVFS(session);

            VirtualFile oldFile = vfs.resolve(msg.getOldpathString());

            VirtualFile newFile = vfs.resolve(msg.getNewpathString());

            // Runs before rename, so a rejected permission request leaves the file untouched and
            // goes to the catch below.
            checkOperationPermission(session, oldFile, newFile);

            oldFile.rename(newFile);

            sendOKMessage(session, msg.getId());

            // Fired only once the rename and the OK reply have both gone through.
            new FileRenamedEvent(session, getAccount(session), oldFile, newFile, true).fire();          
        }
        catch( Throwable e )
        {
            // Any failure, whether in path resolution, the permission check or the rename, becomes
            // an error status carrying the request id.
            sendErrorMessage(session, msg.getId(), e);
        }
        finally
        {
            // Runs on success and failure alike.
            msg.setHandled();
        }
    }

    //------------------------------------------------------------------------------

    protected void checkOperationPermission(Session s, VirtualFile oldFile, VirtualFile newFile)
    throws PermissionException
    {
        new RenameFilePermissionRequest(s, getAccount(s), oldFile, newFile).fire();
    }

    //------------------------------------------------------------------------------

    protected void sendOKMessage(Session s, long id)
    {
        // Status 0 is the SFTP OK code, sent back with the request id.
        new SshFxpStatus(s, id, 0).send();
    }

    //------------------------------------------------------------------------------

    protected void sendErrorMessage(Session s, long id, Throwable e)
    {
        // A SecurityException maps to status 3, permission denied in SFTP; any other throwable
        // maps to 4, a generic failure.
        if( e instanceof SecurityException )
            new SshFxpStatus(s, id, 3).send();
        else
            new SshFxpStatus(s, id, 4).send();
    }

    //------------------------------------------------------------------------------
}
