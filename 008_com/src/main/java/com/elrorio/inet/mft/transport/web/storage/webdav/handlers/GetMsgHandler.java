package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.ftp.StreamCopier;
import com.elrorio.inet.mft.transport.web.common.DownloadListener;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.GetMsg;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.HeadMsg;
import com.elrorio.inet.vfs.QuotaException;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.inet.vfs.UserQuotaException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.FileInfo;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.PermissionException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetMsgHandler extends AbstractMessageHandler implements
        HeadMsg.Handler,
        GetMsg.Handler
{
    public GetMsgHandler( RemoteFileSystem service )
    {
        super( service );
    }

    public void handle(PayloadEvent event)
    {
        ConnectionContext connectionContext = event.getPayload();
        connectionContext.setAttribute(strings[2], HeadMsg.class);
        connectionContext.bind(HeadMsg.class, this);
        connectionContext.setAttribute(strings[3], GetMsg.class);
        connectionContext.bind(GetMsg.class, this);
    }

    // HeadMsg.Handler
    public void handle(HeadMsg message)
    {
        HttpServletRequest request = message.getRequest();
        HttpServletResponse response = message.getResponse();

        try
        {
            String path = getRelativePath(request);
            ConnectionContext connectionContext = message.getOwner();

            TransferSession transferSession = getOperationContext(message.getOwner());
            VirtualFile virtualFile = operationService.resolveFile(transferSession, path);

            if (virtualFile.exists())
            {
                if (!virtualFile.isDirectory() && !isCollectionResourcesPath(path))
                {
                    setupFileHeaders(virtualFile, request, response);
                }
                response.setStatus(200);
            }
            else
            {
                response.sendError(404, request.getRequestURI());
            }
        }
        catch (Exception e)
        {
            sendError(response, 500);
        }
        finally
        {
            message.setHandled();
        }

    }

    // GetMsg.Handler
    public void handle(GetMsg message)
    {
        HttpServletRequest request = message.getRequest();
        HttpServletResponse response = message.getResponse();
        String path = getRelativePath(request);

        ConnectionContext connectionContext = message.getOwner();

        try
        {
            TransferSession transferSession = getOperationContext(message.getOwner());
            VirtualFile virtualFile = operationService.resolveFile(transferSession, path);

            if (virtualFile.exists())
            {
                if (virtualFile.isDirectory())
                {
                    writeDirListing(getDirListing(path, connectionContext, request), response);
                    response.setStatus(200);
                }
                else
                {
                    if (isCollectionResourcesPath(path))
                    {
                        response.sendError(404, request.getRequestURI());
                    }
                    else
                    {
                        setupFileHeaders(virtualFile, request, response);
                        writeFileBody(transferSession, virtualFile, response, connectionContext, getOffsetValue(request));
                    }
                }
            }
            else
            {
                response.sendError(404, request.getRequestURI());
            }
        }
        catch (PermissionException e)
        {
            sendError(response, 403);
        }
        catch (UserQuotaException e)
        {
            sendError(response, 403);
        }
        catch (QuotaException e)
        {
            sendError(response, 403);
        }
        catch (Exception e)
        {
            sendError(response, 500);
        }

        message.setHandled();
    }

    private long getOffsetValue(HttpServletRequest request)
    {
        long offset = 0;
        String rangeInHeader = request.getHeader(strings[4]);

        if ((StringTools.isValidString(rangeInHeader) && rangeInHeader.startsWith(RANGE_PREFIX)))
        {
            String offsetValue = rangeInHeader.substring(RANGE_PREFIX.length());
            if (!StringTools.isValidString(offsetValue))
                return 0;
            int ix = offsetValue.indexOf("");
            if (ix == -1)
                return 0;
            offsetValue = offsetValue.substring(0, ix);
            offset = Long.parseLong(offsetValue);
        }

        return offset;
    }

    private boolean isCollectionResourcesPath(String path)
    {
        return path.endsWith("") || path.endsWith("");
    }

    private void setupFileHeaders(VirtualFile virtualFile, HttpServletRequest request, HttpServletResponse response)
            throws IOException
    {
        response.addDateHeader(strings[6], virtualFile.getLastModified());
        response.setHeader(strings[7], entityTagFor(virtualFile, request));
        response.setHeader(strings[5], String.valueOf(virtualFile.getSize()));
        response.setStatus(200);
        String contentType = request.getSession().getServletContext().getMimeType(virtualFile.getPath());

        if (contentType != null)
        {
            response.setContentType(contentType);
        }
        else
        {
            response.setContentType(strings[8]);
        }
    }

    private void writeFileBody(TransferSession transferSession, VirtualFile virtualFile,
                               HttpServletResponse response, ConnectionContext connectionContext, long offset)
            throws Exception
    {
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try
        {
            inputStream = operationService.openFileReadStream(transferSession, virtualFile, offset);
            outputStream = response.getOutputStream();

            new StreamCopier().compressCopy(inputStream, outputStream,
                    new DownloadListener(operationService, transferSession, virtualFile));
            outputStream.flush();
        }
        finally
        {
            IOTools.close(inputStream);
            IOTools.close(outputStream);
        }
    }

    private void writeDirListing(List<FileInfo> list, HttpServletResponse response) throws Exception
    {
        StringBuffer buffer = new StringBuffer(strings[0]);

        for (Iterator<FileInfo> i = list.iterator(); i.hasNext(); )
        {
            FileInfo info = i.next();
            buffer.append(info.getName()).append("\n");
        }

        OutputStream output = null;

        try
        {
            output = response.getOutputStream();
            byte[] bytes = buffer.toString().getBytes(strings[1]);
            output.write(bytes);
            output.flush();
        }
        finally
        {
            IOTools.close(output);
        }
    }

    private String entityTagFor(VirtualFile virtualFile, HttpServletRequest request) throws UnsupportedEncodingException
    {
        long uriHash = resourceUri(request, virtualFile.getPath()).hashCode();
        long dateHash = new Date(virtualFile.getLastModified()).hashCode();
        return String.format(strings[9], uriHash, dateHash);
    }

    private static final String RANGE_PREFIX = xorDecode(toXorChars(""));

    private static char[] toXorChars(String x) {
        char[] xa = x.toCharArray();
        if (xa.length < 2) xa[0] ^= 'b';
        return xa;
    }

    // Decodes an XOR-obfuscated string constant in place.
    private static String xorDecode(char[] a) {
        final int[] xa = {0x24, 0x4b, 0x56, 0x40, 0x62};
        for (int i = 0, len = a.length; i < len; i++) {
            a[i] ^= xa[i % xa.length];
        }
        return new String(a).intern();
    }

    private final static String[] strings = new String[10];

    static {
        strings[0] = xorDecode(toXorChars(""));
        strings[1] = xorDecode(toXorChars(""));
        strings[2] = xorDecode(toXorChars(""));
        strings[3] = xorDecode(toXorChars(""));
        strings[4] = xorDecode(toXorChars(""));
        strings[5] = xorDecode(toXorChars(""));
        strings[6] = xorDecode(toXorChars(""));
        strings[7] = xorDecode(toXorChars(""));
        strings[8] = xorDecode(toXorChars(""));
        strings[9] = xorDecode(toXorChars(""));
    }
}
