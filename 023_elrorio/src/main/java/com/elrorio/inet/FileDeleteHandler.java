package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.vfs.DeletePermissionCheck;
import com.elrorio.inet.vfs.FileUploadEvent2;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.event.PermissionException;

/**
 * <p>File deletion handler.</p>
 *
 */
public class FileDeleteHandler extends AbstractCodecRegistry implements EncodedStringOptionHandler
{
    private static final MessageCodec5[] steps = {new ByteArrayMessageSerializer(), new DirectoryResultCodec()};

    public void handle(ItemEvent2 event)
    {
        Session connection = event.getItem();
        connection.bind(EncodedStringOption.class, this);
        registerAll(connection, steps);
    }

    public void handle(EncodedStringOption event)
    {
        Session connection = event.getConnection();
        try
        {
            VfsFile file = getDirectoryContext(connection).getFile(event.getText());
            if(!file.isDirectory())
            {
                checkPermission(connection, file);
                file.delete(false);
                notifySuccess(connection, event.getRequestId());
                new FileUploadEvent2(connection, getAccount(connection), file, false, true).dispatch();
            }
            else
            {
                notifyFailure(connection, event.getRequestId(), null);
            }
        }
        catch(Throwable t)
        {
            notifyFailure(connection, event.getRequestId(), t);
        }
        finally
        {
            event.setHandled();
        }
    }

    protected void checkPermission(Session item, VfsFile file) throws PermissionException
    {
        new DeletePermissionCheck(item, getAccount(item), file).check();
    }

    protected void notifySuccess(Session item, long requestId)
    {
        new CountRequest(item, requestId, 0).send();
    }

    protected void notifyFailure(Session item, long requestId, Throwable t)
    {
        if(t instanceof HandleException)
        {
            new CountRequest(item, requestId, 3).send();
        }
        else
        {
            new CountRequest(item, requestId, 4).send();
        }
    }
}
