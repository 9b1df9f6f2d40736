package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.MessageBus;
import com.elrorio.inet.MessageEvent;
import com.elrorio.inet.mft.operation.FileOperation;
import com.elrorio.inet.mft.operation.ForbiddenException;
import com.elrorio.inet.mft.operation.MessageLogger;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.DeleteMsg;
import com.elrorio.inet.vfs.VirtualFile;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DeleteMsgHandler extends AbstractMessageHandler implements DeleteMsg.Handler {

    private static final String deleteAttributeKey;
    static {
        deleteAttributeKey = decode("");
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 4;
                    break;
                case 1:
                    mask = 6;
                    break;
                case 2:
                    mask = 11;
                    break;
                case 3:
                    mask = 48;
                    break;
                case 4:
                    mask = 74;
                    break;
                case 5:
                    mask = 120;
                    break;
                default:
                    mask = 23;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (101 ^ mask));
        }
        return new String(chars).intern();
    }

    public DeleteMsgHandler(MessageLogger messageLogger) {
        super(messageLogger);
    }

    @Override
    public void handle(MessageEvent actionMessageEvent) {
        MessageBus messageBus = actionMessageEvent.getMessageBus();
        messageBus.setAttribute(deleteAttributeKey, DeleteMsg.class);
        messageBus.bind(DeleteMsg.class, this);
    }

    @Override
    public void handle(DeleteMsg deleteMsg) {
        HttpServletRequest request = deleteMsg.getRequest();
        HttpServletResponse response = deleteMsg.getResponse();
        FileOperation op = getOperationContext(deleteMsg.getMessageBus());
        try {
            String path = getRelativePath(request);
            assertNotLocked(path, op, request);
            VirtualFile target = operationService.resolveFile(op, path);
            if (target.exists()) {
                operationService.delete(op, target.getPath(), true);
                response.setStatus(204);
            } else {
                response.sendError(404);
            }

        } catch (ResourceLockedException e) {
            sendError(response, 423);
        } catch (ForbiddenException e) {
            sendError(response, 403);
        } catch (Throwable t) {

            sendError(response, 500);
        } finally {
            deleteMsg.complete();
        }
    }
}
