package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.mft.transport.web.storage.webdav.Depth;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.CopyMsg;
import com.elrorio.inet.vfs.AccessDeniedException;
import com.elrorio.inet.vfs.QuotaException;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.FileInfo;
import com.elrorio.util.event.PermissionException;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CopyMsgHandler extends AbstractMessageHandler implements CopyMsg.Handler
{
    public CopyMsgHandler(RemoteFileSystem service)
    {
        super( service );
    }


    public void handle(PayloadEvent payloadEvent)
    {
        ConnectionContext owner = payloadEvent.getPayload();
        owner.setAttribute(attributeKey, CopyMsg.class);
        owner.bind(CopyMsg.class, this);
    }

    public void handle(CopyMsg message)
    {
        ConnectionContext connectionContext = message.getOwner();
        HttpServletRequest request = message.getRequest();
        HttpServletResponse response = message.getResponse();
        TransferSession transferSession = getOperationContext(connectionContext);

        try
        {
            String relativePath = getRelativePath(request);
            String destinationPath = getDestinationPath(request);

            assertValidSource(transferSession, request);
            assertValidDestination(transferSession, request);
            assertNotLocked(destinationPath, transferSession, request);

            VirtualFile fileFrom = operationService.resolveFile(transferSession, relativePath);
            VirtualFile fileTo = operationService.resolveFile(transferSession, destinationPath);

            Map<String, Integer> errorsList = copy(transferSession, fileFrom,
                    fileTo, connectionContext, request);

            if (!errorsList.isEmpty())
            {
                sendError(response, 500);
            }
            else if (isOverwrite(request))
            {
                response.setStatus(204);
            }
            else
            {
                response.setStatus(201);
            }
        }
        catch (InvalidPathException e)
        {
            sendError(response, 404);
        }
        catch (AccessDeniedException e)
        {
            sendError(response, 400);
        }
        catch (PreconditionFailedException e)
        {
            sendError(response, 412);
        }
        catch (ResourceLockedException e)
        {
            sendError(response, 423);
        }
        catch (QuotaException e)
        {
            sendError(response, 403);
        }
        catch (Throwable e)
        {
            sendError(response, 500);
        }
        finally
        {
            message.setHandled();
        }
    }

    private Map<String, Integer> copy(TransferSession transferSession, VirtualFile fileFrom, VirtualFile fileTo, ConnectionContext owner, HttpServletRequest request)
    {
        Map<String, Integer> results = new HashMap<String, Integer>();

        try
        {
            if (fileFrom.isDirectory())
            {
                operationService.makeDirectory(transferSession, fileTo.getPath());

                if (getDepth(request, Depth.Infinity) == Depth.Infinity)
                {
                    List<FileInfo> list = getDirListing(fileFrom.getPath(),
                            owner, request);

                    for (Iterator i = list.iterator(); i.hasNext(); )
                    {
                        FileInfo fileInfo = (FileInfo) i.next();

                        Map<String, Integer> subResults = copy(transferSession, operationService.resolveFile(transferSession, fileFrom.getPath() + "" + fileInfo.getName()), operationService.resolveFile(transferSession, ""+fileTo.getPath()+fileInfo.getName()),
                                owner, request);

                        results.putAll(subResults);
                    }
                }
            }
            else
            {
                InputStream inputStream = operationService.openFileReadStream(transferSession, fileFrom, 0);
                setFileContent(fileTo, inputStream, owner);
            }
        }
        catch (PermissionException e)
        {
            results.put(fileTo.getPath(), 403);
        }
        catch (QuotaException e)
        {
            results.put(fileTo.getPath(), 403);
        }
        catch (Exception e)
        {
            results.put(fileTo.getPath(), 500);
        }

        return results;
    }

    protected void assertValidSource(TransferSession transferSession, HttpServletRequest request) throws VfsException, InvalidPathException, ResourceLockedException
    {
        String relativePath = getRelativePath(request);

        if (relativePath == null)
            throw new InvalidPathException();

        VirtualFile virtualFile = operationService.resolveFile(transferSession, relativePath);

        if (!virtualFile.exists())
            throw new InvalidPathException();
    }

    protected void assertValidDestination(TransferSession transferSession,
                                          HttpServletRequest request)
            throws PreconditionFailedException,
            VfsException,
            ResourceLockedException
    {
        String destinationPath = getDestinationPath(request);

        if (destinationPath == null)
            throw new AccessDeniedException();

        VirtualFile virtualFile = operationService.resolveFile(transferSession, destinationPath);

        if (virtualFile.exists() && (!isOverwrite(request)))
            throw new PreconditionFailedException();

        if (destinationPath.equals(getRelativePath(request)))
            throw new QuotaException();
    }

    private final static String attributeKey = xorDecode(toXorChars(""));

    private static char[] toXorChars(String x) {
        char[] xa = x.toCharArray();
        if (xa.length < 2) xa[0] ^= '~';
        return xa;
    }

    // Decodes an XOR-obfuscated string constant in place.
    private static String xorDecode(char[] a) {
        final int[] xa = {0x59, 0x54, 0x1d, 0x4a, 0x7e};
        for (int i = 0, len = a.length; i < len; i++) {
            a[i] ^= xa[i % xa.length];
        }
        return new String(a).intern();
    }

    protected class InvalidPathException extends Exception
    {
    }

    protected class PreconditionFailedException extends Exception
    {
    }
}
