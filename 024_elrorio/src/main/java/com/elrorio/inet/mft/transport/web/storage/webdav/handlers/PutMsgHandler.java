package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.ConnectionException2;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.mft.common.FileUploadQuotaExceededEvent;
import com.elrorio.inet.mft.transport.web.WebSessionParameters;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.PutMsg;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.XMLWriter;
import com.elrorio.inet.TransferLimits;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.event.PermissionException;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * PUT request handler.
 *
 */
public class PutMsgHandler extends AbstractMessageHandler implements PutMsg.Handler {

    //-------------------------------------------------------------------------------------------------------------------
    // Constants & variables
    //-------------------------------------------------------------------------------------------------------------------

    private static final String[] strings = {decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare(""))
    };

    private static final String CONTENT_RANGE_PREFIX = decode(prepare(""));

    // ------------------------------------------------------------------------
    // Event listeners
    // ------------------------------------------------------------------------

    /**
     * {@inheritDoc}
     */

    public void handle(ItemEvent2 event) {
        // register PutMsg handler
        ConnectionContext context = event.getItem();
        context.setAttribute(strings[3], PutMsg.class);
        context.bind(PutMsg.class, this);
    }

    /**
     * {@inheritDoc}
     */

    public void handle(PutMsg message) {
        HttpServletRequest request = message.getRequest();
        HttpServletResponse response = message.getResponse();

        try {
            String path = getRelativePath(request);
            String parentPath = getParentPath(path);
            ConnectionContext context = message.getConnectionContext();

            VirtualFile target = resolvePath(path, context);
            VirtualFile parent = resolvePath(parentPath, context);

            if ((parentPath == null) || (!parent.isDirectory()) || (target.isDirectory())) {
                sendError(response, HttpServletResponse.SC_CONFLICT);
            } else {
                checkFurtherQuota(message.getConnectionContext(), message.getRequestContext());

                checkSecurity(target, message.getRequest());

                // existing files may be resumed from the Content-Range offset
                long offset = 0;
                boolean exists = target.exists();
                if (exists) {
                    offset = getOffsetValue(request);
                }
                setFileContent(target, request.getInputStream(), context, offset);

                response.setStatus(exists ? HttpServletResponse.SC_NO_CONTENT : HttpServletResponse.SC_CREATED);
                response.setHeader(strings[9], String.valueOf(target.getSize()));
            }
        } catch (ConnectionException2 e) {
            sendQuotaExceededError(response);
        } catch (PermissionException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (HandleException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable e) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            message.setHandled();
        }
    }

    private void checkFurtherQuota(ConnectionContext context, RequestContext requestContext) throws ConnectionException2 {
        TransferLimits limits = WebSessionParameters.getTransferLimits(context);
        limits.checkUploadCount(WebSessionParameters.getUploadedFiles(context));
        try {
            limits.checkUploadSize(requestContext.getContentLength());
        } catch (ConnectionException2 e) {
            fireQuotaExceededEvent(context, limits);
            throw e;
        }
    }

    private void fireQuotaExceededEvent(ConnectionContext context, TransferLimits limits) {
        Account account = (Account) context.getAttribute(strings[1]);
        FileUploadQuotaExceededEvent event = new FileUploadQuotaExceededEvent(context, limits.getUploadSizeLimit(), strings[0], account);
        event.fire();
    }

    private long getOffsetValue(HttpServletRequest request) {
        String contentRange = request.getHeader(strings[2]);
        if (!StringTools.isValidString(contentRange) || !contentRange.startsWith(CONTENT_RANGE_PREFIX)) {
            return 0;
        }

        contentRange = contentRange.substring(CONTENT_RANGE_PREFIX.length());
        if (!StringTools.isValidString(contentRange)) {
            return 0;
        }
        int downDashIdx = contentRange.indexOf("");
        if(downDashIdx == -1){
            return 0;
        }
        return Long.parseLong(contentRange.substring(0, downDashIdx));
    }

    private void sendQuotaExceededError(HttpServletResponse response) {
        try {
            response.setStatus(507);
            response.setContentType(strings[5]);
            XMLWriter result = new XMLWriter(response.getWriter());
            result.writeXMLHeader();
            result.writeElement(null, String.format(strings[4], strings[7]), 0);
            result.writeElement(null, strings[6], 2);
            result.writeElement(null, strings[8], 1);
            result.sendData();
        } catch (IOException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        }
    }


    private static char[] prepare(String str) {
        char[] ca = str.toCharArray();
        if (ca.length < 2) {
            ca[0] = (char) (0x3e ^ (char) ca[0]);
        }
        return ca;
    }

    private static String decode(char[] ca)
    {
        char[] chars = ca;
        for (int i = 0; i < chars.length; i++)
        {
            char c = chars[i];
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 62;
            }
            chars[i] = (char) (key ^ c);
        }
        return (new String(chars)).intern();
    }
}
