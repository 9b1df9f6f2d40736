package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ProxyConnectionContext;
import com.elrorio.inet.ConnectionEvent;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.MessageTracer;
import com.elrorio.inet.mft.operation.OperationFailedException;
import com.elrorio.inet.mft.operation.QuotaExceededException;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.PutMsg;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFiles;
import com.elrorio.util.AccessException;
import com.elrorio.util.StringUtils;

import java.net.URI;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * WebDAV PUT message handler.
 */
public class PutMsgHandler extends AbstractMessageHandler implements PutMsg.Handler {

    private static final String CONTENT_RANGE_PREFIX;
    private final static String[] STRINGS;

    // decodes the string table at class load; each chunk is followed by the length of the next one
    static {
        String[] values = new String[5];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 13;
        int position = -1;
        int key = 126;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 119;
                        break;
                    case 1:
                        mask = 73;
                        break;
                    case 2:
                        mask = 119;
                        break;
                    case 3:
                        mask = 43;
                        break;
                    case 4:
                        mask = 62;
                        break;
                    case 5:
                        mask = 94;
                        break;
                    default:
                        mask = 104;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            values[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 18;
            position = -1;
            key = 18;
            secondPart = true;
        }
        STRINGS = values;
        CONTENT_RANGE_PREFIX = STRINGS[2];
    }

    public PutMsgHandler(MessageTracer operationService) {
        super(operationService);
    }

    @Override
    public void handle(ConnectionEvent e) {
        ProxyConnectionContext context = e.getOwner();
        context.setAttribute(STRINGS[1], PutMsg.class);
        context.bind(PutMsg.class, this);
    }

    @Override
    public void handle(PutMsg msg) {
        HttpServletRequest request = msg.getRequest();
        boolean b = AbstractMessageHandler.getMode() != 0;
        HttpServletResponse response = msg.getResponse();
        OperationContext2 context = getOperationContext(msg.getSession());
        try {
            String key = getRelativePath(request);
            assertNotLocked(key, context, request);
            assertExists(VirtualFiles.getParentPath(key), context);
            VirtualFile file = operationService.getFile(context, key);
            if (!file.isDirectory()) {
                if (file.exists()) {
                    long offset = getOffsetValue(request);
                    setFileContent(file, request.getInputStream(), msg.getSession(), offset);
                    renderNoContentResponse(response);
                    if (b) {
                        return;
                    }
                }
                setFileContent(file, request.getInputStream(), msg.getSession(), 0L);
                URI href = resourceUri(request, file.getOwner());
                renderCreatedResponse(href, response);
                if (b) {
                    return;
                }
            }
            sendError(response, HttpServletResponse.SC_CONFLICT);
        } catch (ResourceLockedException e) {
            sendError(response, 423);
        } catch (ResourceNotExistsException e) {
            sendError(response, HttpServletResponse.SC_CONFLICT);
        } catch (QuotaExceededException ignored) {
            sendQuotaExceededError(response);
        } catch (OperationFailedException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (AccessException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable e) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            msg.complete();
        }
    }

    private long getOffsetValue(HttpServletRequest request) {
        int offsetIndex = 0;
        String contentRange = request.getHeader(STRINGS[0]);
        if (StringUtils.isNotEmpty(contentRange) && contentRange.startsWith(STRINGS[4])) {
            String offsetString = contentRange.substring(STRINGS[2].length());
            if (StringUtils.isNotEmpty(offsetString)) {
                offsetIndex = offsetString.indexOf("");
                if (offsetIndex == -1) {
                    return 0L;
                }
                return Long.parseLong(offsetString.substring(0, offsetIndex));
            }
            return 0L;
        }
        return 0L;
    }

    private void sendQuotaExceededError(HttpServletResponse response) {
        sendError(response, 507, STRINGS[3]);
    }
}
