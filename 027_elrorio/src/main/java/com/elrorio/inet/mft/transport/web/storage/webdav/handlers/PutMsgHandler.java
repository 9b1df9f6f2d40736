/*
 * Handles an upload message for a session. handle(ContextBinding) registers this instance on the
 * session, and handle(PutMsg) then resolves the target and its parent, checks limits and security,
 * and writes the request body into the file from an offset. It answers with a status and a size
 * header. Limit failures become a 507 response with an XML body, permission and handling failures
 * become 403, and anything else becomes 500. The message is marked handled on every path. The
 * string constants are built at class load by the two static helpers at the bottom.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ContextBinding;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.LimitException;
import com.elrorio.inet.TransferLimits;
import com.elrorio.inet.mft.transport.web.WebSessionParameters;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.PutMsg;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.PutMsg.Handler;
import com.elrorio.inet.mft.transport.web.storage.webdav.util.XMLWriter;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.event.PermissionException;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PutMsgHandler extends AbstractMessageHandler implements Handler {

    /**
     * Constant texts built once at class load: index 0 is the session attribute key, 1 and 2 are
     * request and response header names, 4 is the content type of the 507 body and 3, 5, 6 and 7
     * make up that body's elements.
     */
    private static final String[] strings = new String[] {
            decodeString(encodedToChars("")),
            decodeString(encodedToChars("")),
            decodeString(encodedToChars("")),
            decodeString(encodedToChars("")),
            decodeString(encodedToChars("")),
            decodeString(encodedToChars("")),
            decodeString(encodedToChars("")),
            decodeString(encodedToChars(""))
    };

    /**
     * Text that must open the offset header; it is cut off before the part in front of the
     * separator is parsed.
     */
    private static final String CONTENT_RANGE_PREFIX = decodeString(encodedToChars(""));

    /**
     * Stores PutMsg.class under the attribute key and binds this instance to PutMsg on the
     * session, making it the receiver of that session's PutMsg messages.
     */
    public void handle(ContextBinding binding) {
        FtpSession session = binding.getSession();
        session.setAttribute(strings[0], PutMsg.class);
        session.bind(PutMsg.class, this);
    }

    public void handle(PutMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();
        try {
            String targetPath = getRelativePath(request);
            String parentTargetPath = getParentPath(targetPath);

            FtpSession session = msg.getSession();
            VirtualFile targetFile = resolvePath(targetPath, session);
            VirtualFile parentFile = resolvePath(parentTargetPath, session);
            // The write goes ahead only when a parent path exists, it resolves to a directory, and
            // the target is not itself a directory; every other combination answers 409 Conflict.
            if (parentTargetPath != null && parentFile.isDirectory() && !targetFile.isDirectory()) {
                // Limits and security are checked before any byte is written, so a LimitException
                // or PermissionException ends the request with nothing stored.
                checkFurtherQuota(msg.getSession(), msg.getRequestContext());
                checkSecurity(targetFile, msg.getRequest());
                // an existing file is written from the offset given in the request
                long offset = 0L;
                // The flag is taken before writing because it also picks the status: 204 for an
                // existing file, 201 for a new one, which always starts at offset 0 whatever the
                // range header says.
                boolean exists = targetFile.exists();
                if (exists) {
                    offset = getOffsetValue(request);
                }
                setFileContent(targetFile, request.getInputStream(), session, offset);
                response.setStatus(exists ? HttpServletResponse.SC_NO_CONTENT : HttpServletResponse.SC_CREATED);
                // The size is read after the write, so the header reports what the file now holds.
                response.setHeader(strings[2], String.valueOf(targetFile.getSize()));
            } else {
                sendError(response, HttpServletResponse.SC_CONFLICT);
            }
        } catch (LimitException e) {
            sendQuotaExceededError(response);
        } catch (PermissionException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (HandleException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable t) {
            // Also catches a NumberFormatException from a malformed offset header, so that case
            // answers 500.
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            // Runs on success and after every error status, so the message is always flagged
            // handled.
            msg.setHandled();
        }
    }

    /**
     * Compares the number of files this session has already uploaded and the request's declared
     * content length with the session's transfer limits; either check may throw LimitException,
     * which handle turns into 507.
     */
    private void checkFurtherQuota(FtpSession session, RequestContext requestContext) throws LimitException {
        TransferLimits limits = WebSessionParameters.getTransferLimits(session);

        limits.checkUploadCount(WebSessionParameters.getUploadedFiles(session));
        limits.checkUploadBytes(requestContext.getContentLength());
    }
    

    /**
     * Returns 0 when the header is missing or invalid, lacks the prefix, has nothing after it, or
     * has no separator. Otherwise it parses the text before the separator as a long, and a
     * non-numeric value throws to the caller.
     */
    private long getOffsetValue(HttpServletRequest request) {
        String contentRange = request.getHeader(strings[1]);

        if (StringTools.isValidString(contentRange)) {
            if (contentRange.startsWith(CONTENT_RANGE_PREFIX)) {
                contentRange = contentRange.substring(CONTENT_RANGE_PREFIX.length());

                if (!StringTools.isValidString(contentRange)) {
                    return 0L;
                }

                int separatorIndex = contentRange.indexOf("");
                if (separatorIndex == -1) {
                    return 0L;
                }
                String offsetString = contentRange.substring(0, separatorIndex);

                return Long.parseLong(offsetString);
            }
        }

        return 0L;
    }

    /**
     * Writes the XML declaration and three elements, the first formatted from strings[3] with
     * strings[6]. Any IOException from getting or writing the writer falls back to a 403 status.
     */
    private void sendQuotaExceededError(HttpServletResponse response) {
        try {
            response.setStatus(507);

            response.setContentType(strings[4]);
            XMLWriter writer = new XMLWriter(response.getWriter());
            writer.writeXMLHeader();
            writer.writeElement(null, String.format(strings[3], strings[6]), 0);
            writer.writeElement(null, strings[7], 2);
            writer.writeElement(null, strings[5], 1);
            writer.sendData();
        } catch (IOException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        }
        
    }

    /**
     * Converts the text to a char array and applies an extra XOR to the first char when the array
     * is shorter than two.
     */
    private static char[] encodedToChars(String s) {
        char[] ret = s.toCharArray();
        if (ret.length < 2) {
            ret[0] ^= (char) ((byte) 46);
        }
        return ret;
    }
    /**
     * XORs each char in place with a key picked by its index modulo 5 and returns the interned
     * result, so equal constants share one instance.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= (char) ((byte) (i % 5 == 0 ? 94 : ((i % 5) == 1 ? 64 : ((i % 5) == 2 ? 102 : ((i % 5) == 3 ? 101 : 46)))));
        }
        return new String(chars).intern();
    }
}
