package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ServerSession;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.operation.QuotaExceededException;
import com.elrorio.inet.mft.operation.RemoteOperationException;
import com.elrorio.inet.mft.operation.TransferSession;
import com.elrorio.inet.mft.operation.VfsOperations;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.PutMsg;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.ContextException;
import com.elrorio.util.StringUtils;

import java.net.URI;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PutMsgHandler extends AbstractMessageHandler implements PutMsg.Handler {

    private static final String CONTENT_RANGE_PREFIX;

    public PutMsgHandler(VfsOperations operationService) {
        super(operationService);
    }

    @Override
    public void handle(SessionEvent e) {
        ServerSession session = e.getSession();
        session.setAttribute(headerNames[2], PutMsg.class);

        session.bind(PutMsg.class, this);
    }

    @Override
    public void handle(PutMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();
        TransferSession context = getOperationContext(msg.getSession());
        try {
            String relativePath = getRelativePath(request);
            assertNotLocked(relativePath, context, request);
            assertExists(VfsPaths.getParentPath(relativePath), context);
            VirtualFile file = operationService.getFile(context, relativePath);

            if (file.isDirectory()) {
                sendError(response, HttpServletResponse.SC_CONFLICT);
            } else if (file.exists()) {
                long offset = getOffsetValue(request);
                setFileContent(file, request.getInputStream(), msg.getSession(), offset);
                renderNoContentResponse(response);
            } else {
                setFileContent(file, request.getInputStream(), msg.getSession(), 0);
                URI location = resourceUri(request, file.getPath());
                renderCreatedResponse(location, response);
            }
        } catch (ResourceLockedException ex) {
            sendError(response, 423);
        } catch (ResourceNotExistsException ex) {
            sendError(response, HttpServletResponse.SC_CONFLICT);
        } catch (QuotaExceededException ex) {
            sendQuotaExceededError(response);
        } catch (RemoteOperationException ex) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (ContextException ex) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable t) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            msg.complete();
        }
    }

    private long getOffsetValue(HttpServletRequest request) {
        long offsetValue = 0;

        String contentRange = request.getHeader(headerNames[1]);
        if (StringUtils.isNotBlank(contentRange) && contentRange.startsWith(headerNames[3])) {
            String rangeValue = contentRange.substring(CONTENT_RANGE_PREFIX.length());
            if (StringUtils.isNotBlank(rangeValue)) {
                int index = rangeValue.indexOf("");
                if (index != -1) {
                    String s = rangeValue.substring(0, index);
                    offsetValue = Long.parseLong(s);
                }
            }
        }

        return offsetValue;
    }

    private void sendQuotaExceededError(HttpServletResponse response) {
        sendError(response, 507, headerNames[4]);
    }

    private static final String[] headerNames;
    static {
        String[] decoded = new String[5];
        int count = unpack("", '\u0006', 40, decoded, 0);
        unpack("", '\u0006', 119, decoded, count);
        headerNames = decoded;
        CONTENT_RANGE_PREFIX = decoded[0];
    }

    // Splits the packed text into chunks; every chunk after the first is preceded by a char holding its length
    private static int unpack(String packed, int firstLength, int key, String[] target, int index) {
        int chunkLength = firstLength;
        int position = 0;
        while (true) {
            target[index++] = decode(packed.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position >= packed.length()) {
                return index;
            }
            chunkLength = packed.charAt(position);
            position++;
        }
    }

    // XORs every char with the key combined with a position-dependent mask
    private static String decode(String encoded, int key) {
        char[] array = encoded.toCharArray();
        for (int charPosition = 0; charPosition < array.length; charPosition++) {
            int mask;
            switch (charPosition % 7) {
                case 0:
                    mask = 44;
                    break;
                case 1:
                    mask = 83;
                    break;
                case 2:
                    mask = 86;
                    break;
                case 3:
                    mask = 3;
                    break;
                case 4:
                    mask = 78;
                    break;
                case 5:
                    mask = 40;
                    break;
                default:
                    mask = 52;
                    break;
            }
            array[charPosition] = (char) (array[charPosition] ^ (key ^ mask));
        }
        return new String(array).intern();
    }
}
