package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ClientSession;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.operation.OperationException2;
import com.elrorio.inet.mft.operation.OperationListener;
import com.elrorio.inet.mft.operation.QuotaExceededException;
import com.elrorio.inet.mft.operation.ServerOperationContext;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.PutMsg;
import com.elrorio.inet.vfs.FileSystem2;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.AccessDeniedException;
import com.elrorio.util.StringUtil;
import com.elrorio.util.StringUtils;

import java.net.URI;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PutMsgHandler
    extends AbstractMessageHandler
    implements PutMsg.Handler
{

    private static final String PUT_STRINGS[];
    private static final String CONTENT_RANGE_PREFIX;

    public PutMsgHandler(OperationListener operationService)
    {
        super(operationService);
    }

    @Override
    public void handle(SessionEvent message)
    {
        ClientSession session = message.getSession();
        session.setAttribute(PUT_STRINGS[2], com.elrorio.inet.mft.transport.web.storage.webdav.messages.PutMsg.class);
        session.bind(com.elrorio.inet.mft.transport.web.storage.webdav.messages.PutMsg.class, this);
    }

    @Override
    public void handle(com.elrorio.inet.mft.transport.web.storage.webdav.messages.PutMsg message)
    {
        String requestContext = AbstractMessageHandler.getRequestContext();
        HttpServletRequest request = message.getRequest();
        HttpServletResponse response = message.getResponse();
        ServerOperationContext context = getOperationContext(message.getSession());
        try
        {
            String path = getRelativePath(request);
            assertNotLocked(path, context, request);
            String parentPath = VfsPaths.parent(path);
            assertExists(parentPath, context);
            FileSystem2 file = operationService.getFile(context, path);
            if(!file.isDirectory())
            {
                if(file.exists())
                {
                    long offset = getOffsetValue(request);
                    setFileContent(file, request.getInputStream(), message.getSession(), offset);
                    renderNoContentResponse(response);
                    if(requestContext == null)
                        return;
                }
                setFileContent(file, request.getInputStream(), message.getSession(), 0L);
                URI uri = resourceUri(request, file.getPath());
                renderCreatedResponse(uri, response);
                if(requestContext == null)
                    return;
            }
            sendError(response, 409);
        }
        catch(AbstractMessageHandler.ResourceLockedException e)
        {
            sendError(response, 423);
        }
        catch(AbstractMessageHandler.ResourceNotExistsException e)
        {
            sendError(response, 409);
        }
        catch(QuotaExceededException e)
        {
            sendQuotaExceededError(response);
        }
        catch(OperationException2 e)
        {
            sendError(response, 403);
        }
        catch(AccessDeniedException e)
        {
            sendError(response, 403);
        }
        catch(Throwable cause)
        {
            sendError(response, 500);
        }
        finally
        {
            message.release();
        }
    }

    private long getOffsetValue(HttpServletRequest request)
    {
        String range = request.getHeader(PUT_STRINGS[1]);
        if(!StringUtils.isNotEmpty(range))
            return 0L;
        if(!range.startsWith(PUT_STRINGS[4]))
            return 0L;
        String rangePart = range.substring(PUT_STRINGS[3].length());
        if(!StringUtils.isNotEmpty(rangePart))
            return 0L;
        int separator = rangePart.indexOf("");
        if(separator == -1)
            return 0L;
        String offsetPart = rangePart.substring(0, separator);
        long l = Long.parseLong(offsetPart);
        return l;
    }

    private void sendQuotaExceededError(HttpServletResponse response)
    {
        sendError(response, 507, PUT_STRINGS[0]);
    }

    static 
    {
        // Decodes the obfuscated string constants; each encoded part holds length-prefixed segments
        String as[] = new String[5];
        int i = 0;
        String s = "";
        int i2 = "".length();
        int c1 = 18;
        int j2 = -1;
        int key = 37;
        boolean secondPart = false;
        while(true)
        {
            j2++;
            char ac[] = s.substring(j2, j2 + c1).toCharArray();
            int l = 0;
            do
            {
                int mask;
                switch(l % 7)
                {
                case 0:
                    mask = 76;
                    break;
                case 1:
                    mask = 6;
                    break;
                case 2:
                    mask = 20;
                    break;
                case 3:
                    mask = 22;
                    break;
                case 4:
                    mask = 45;
                    break;
                case 5:
                    mask = 58;
                    break;
                default:
                    mask = 46;
                    break;
                }
                ac[l] = (char)(ac[l] ^ (key ^ mask));
                l++;
            }
            while(l < ac.length);
            as[i++] = (new String(ac)).intern();
            j2 += c1;
            if(j2 < i2)
            {
                c1 = s.charAt(j2);
                continue;
            }
            if(secondPart)
                break;
            s = "";
            i2 = "".length();
            c1 = 6;
            j2 = -1;
            key = 10;
            secondPart = true;
        }
        PUT_STRINGS = as;
        CONTENT_RANGE_PREFIX = PUT_STRINGS[3];
    }
}
