package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.MessageBus;
import com.elrorio.inet.MessageEvent;
import com.elrorio.inet.mft.operation.AccessDeniedException;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.OperationService;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.MkcolMsg;
import com.elrorio.inet.vfs.VirtualFile;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MkcolMsgHandler extends AbstractMessageHandler implements MkcolMsg.Handler {

    private static final String ALLOW_HEADER;

    private static final String[] STRINGS;

    static {
        String[] strings = new String[3];
        unpack(strings, 0, "", 5, 58, new int[]{118, 92, 64, 5, 72, 4, 105});
        STRINGS = strings;
        ALLOW_HEADER = STRINGS[2];
    }

    public MkcolMsgHandler(OperationService operationService) {
        super(operationService);
    }

    // Splits a packed string into length-prefixed chunks and decodes each into target.
    private static int unpack(String[] target, int index, String packed, int firstLength, int key, int[] mask) {
        int offset = 0;
        int length = firstLength;
        while (true) {
            target[index++] = decode(packed.substring(offset, offset + length), key, mask);
            offset += length;
            if (offset >= packed.length()) {
                return index;
            }
            length = packed.charAt(offset);
            offset++;
        }
    }

    private static String decode(String text, int key, int[] mask) {
        char[] chars = text.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    @Override
    public void handle(MessageEvent event) {
        MessageBus messageBus = event.getMessageBus();
        messageBus.registerMessage(STRINGS[1], MkcolMsg.class);
        messageBus.registerHandler(MkcolMsg.class, this);
    }

    @Override
    public void handle(MkcolMsg message) {
        HttpServletRequest request = message.getRequest();
        HttpServletResponse response = message.getResponse();
        OperationContext2 operationContext = getOperationContext(message.getSession());
        try {
            String relativePath = getRelativePath(request);
            VirtualFile file = operationService.getFile(operationContext, relativePath);
            if (file.exists()) {
                String allowedMethods = getAllowedMethods(file);
                response.addHeader(STRINGS[0], allowedMethods);
                sendError(response, HttpServletResponse.SC_METHOD_NOT_ALLOWED);
                return;
            }

            operationService.createDirectory(operationContext, file.getPath());
            response.setStatus(HttpServletResponse.SC_CREATED);
        } catch (ResourceNotExistsException e) {
            sendError(response, HttpServletResponse.SC_CONFLICT);
        } catch (AccessDeniedException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable t) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            message.setHandled();
        }
    }

}
