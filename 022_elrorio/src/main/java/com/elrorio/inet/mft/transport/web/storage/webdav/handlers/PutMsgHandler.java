package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.MessageBus;
import com.elrorio.inet.MessageEvent;
import com.elrorio.inet.mft.operation.AccessDeniedException;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.OperationService;
import com.elrorio.inet.mft.operation.QuotaExceededException;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.PutMsg;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Strings;
import com.elrorio.util.UtilException;

import java.net.URI;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PutMsgHandler extends AbstractMessageHandler implements PutMsg.Handler {

    private final static String[] messages;
    private final static String CONTENT_RANGE_PREFIX;

    static {
        String[] values = new String[5];
        int count = unpack("", 6, 108, values, 0);
        unpack("", 18, 19, values, count);
        messages = values;
        CONTENT_RANGE_PREFIX = messages[1];
    }


    public PutMsgHandler(OperationService operationService) {
        super(operationService);
    }

    public void handle(MessageEvent messageEvent) {
        MessageBus messageBus = messageEvent.getMessageBus();
        messageBus.registerMessage(messages[4], PutMsg.class);
        messageBus.registerHandler(PutMsg.class, this);
    }

    public void handle(PutMsg message) {
        HttpServletRequest request = message.getRequest();
        HttpServletResponse response = message.getResponse();
        OperationContext2 context = getOperationContext(message.getSession());

        try {
            String path = getRelativePath(request);
            assertNotLocked(path, context, request);

            String parentPath = VfsPaths.parent(path);
            assertExists(parentPath, context);

            VirtualFile file = operationService.getFile(context, path);
            if (file.isDirectory()) {
                sendError(response, HttpServletResponse.SC_CONFLICT);
            } else if (file.exists()) {
                long offset = getOffsetValue(request);
                setFileContent(file, request.getInputStream(), message.getSession(), offset);
                renderNoContentResponse(response);
            } else {
                setFileContent(file, request.getInputStream(), message.getSession(), 0L);
                URI resourceUri = resourceUri(request, file.getPath());
                renderCreatedResponse(resourceUri, response);
            }
        } catch (ResourceLockedException e) {
            sendError(response, 423);
        } catch (ResourceNotExistsException e) {
            sendError(response, HttpServletResponse.SC_CONFLICT);
        } catch (QuotaExceededException quotaException) {
            sendQuotaExceededError(response);
        } catch (AccessDeniedException accessDenied) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (UtilException utilError) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable t) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            message.setHandled();
        }
    }

    private long getOffsetValue(HttpServletRequest request) throws UtilException {
        String range = request.getHeader(messages[2]);
        if (Strings.hasText(range) && range.startsWith(messages[0])) {
            range = range.substring(CONTENT_RANGE_PREFIX.length());
            if (Strings.hasText(range)) {
                int separatorIndex = range.indexOf("");
                if (separatorIndex == -1) return 0L;
                return Long.parseLong(range.substring(0, separatorIndex));
            }
        }
        return 0L;
    }

    private void sendQuotaExceededError(HttpServletResponse response) {
        sendError(response, 507, messages[3]);
    }

    // Splits a packed constant into length-prefixed chunks and decodes each one into target
    private static int unpack(String packed, int firstLength, int key, String[] target, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            target[index++] = decode(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position++);
        }
    }

    // Decodes an XOR-obfuscated string constant
    private static String decode(String value, int key) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 29;
                    break;
                case 1:
                    mask = 12;
                    break;
                case 2:
                    mask = 4;
                    break;
                case 3:
                    mask = 68;
                    break;
                case 4:
                    mask = 54;
                    break;
                case 5:
                    mask = 88;
                    break;
                default:
                    mask = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
