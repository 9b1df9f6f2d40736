package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.HandlerContext;
import com.elrorio.inet.HandlerRegistry;
import com.elrorio.inet.mft.operation.FileOperation;
import com.elrorio.inet.mft.operation.MessageLogger;
import com.elrorio.inet.mft.operation.OperationDeniedException;
import com.elrorio.inet.mft.operation.QuotaExceededException;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.PutMsg;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.PermissionException;
import com.elrorio.util.StringUtils;

import java.net.URI;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PutMsgHandler extends AbstractMessageHandler implements PutMsg.Handler {

    private static final int[] MASKS = {109, 123, 79, 90, 115, 92, 114};

    private static final String[] headerStrings;
    private static final String CONTENT_RANGE_PREFIX;

    static {
        String[] values = new String[5];
        int count = unpack("", 6, 110, values, 0);
        unpack("", 6, 7, values, count);
        headerStrings = values;
        CONTENT_RANGE_PREFIX = headerStrings[3];
    }

    public PutMsgHandler(MessageLogger messageLogger) {
        super(messageLogger);
    }

    @Override
    public void handle(HandlerContext iConnection) {
        HandlerRegistry connection = iConnection.getRegistry();
        connection.setAttribute(headerStrings[2], PutMsg.class);
        connection.bind(PutMsg.class, this);
    }

    @Override
    public void handle(PutMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();
        FileOperation context = getOperationContext(msg.getSession());
        try {
            String targetPath = getRelativePath(request);
            assertNotLocked(targetPath, context, request);
            String parent = PathUtils.getParent(targetPath);
            assertExists(parent, context);
            VirtualFile resource = operationService.getFile(context, targetPath);
            if (resource.isDirectory())
                sendError(response, HttpServletResponse.SC_CONFLICT);
            else if (resource.exists()) {
                long offset = getOffsetValue(request);
                setFileContent(resource, request.getInputStream(), msg.getSession(), offset);
                renderNoContentResponse(response);
            } else {
                setFileContent(resource, request.getInputStream(), msg.getSession(), 0L);
                URI uri = resourceUri(request, resource.getPath());
                renderCreatedResponse(uri, response);
            }
        } catch (ResourceLockedException e) {
            sendError(response, 423);
        } catch (ResourceNotExistsException e) {
            sendError(response, HttpServletResponse.SC_CONFLICT);
        } catch (QuotaExceededException e) {
            sendQuotaExceededError(response);
        } catch (OperationDeniedException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (PermissionException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable e) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            msg.release();
        }
    }

    private long getOffsetValue(HttpServletRequest request) throws PermissionException {
        String contentRange = request.getHeader(headerStrings[4]);
        if (StringUtils.isNotEmpty(contentRange) && contentRange.startsWith(headerStrings[0])) {
            String parsed = contentRange.substring(CONTENT_RANGE_PREFIX.length());
            if (StringUtils.isNotEmpty(parsed)) {
                int index = parsed.indexOf("");
                if (index == -1)
                    return 0;
                return Long.parseLong(parsed.substring(0, index));
            }
        }

        return 0;
    }

    private void sendQuotaExceededError(HttpServletResponse response) {
        sendError(response, 507, headerStrings[1]);
    }

    // Splits a packed string into length-prefixed segments and decodes each one
    private static int unpack(String packed, int firstLength, int key, String[] target, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            target[index++] = decode(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    // XORs each character with the key and a position-dependent mask
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ (key ^ MASKS[index % 7]));
        }
        return new String(chars).intern();
    }
}
