package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.MessageBus;
import com.elrorio.inet.MessageEvent;
import com.elrorio.inet.mft.operation.AccessDeniedException;
import com.elrorio.inet.mft.operation.OperationContext;
import com.elrorio.inet.mft.operation.OperationService;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.DeleteMsg;
import com.elrorio.inet.vfs.VirtualFile;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DeleteMsgHandler extends AbstractMessageHandler implements DeleteMsg.Handler {

    private static final String messageKey;

    static {
        // decodes the message key
        char[] buffer = "".toCharArray();
        int index = 0;
        int pointer = buffer.length;
        int limit = 74;
        int step = pointer <= 1 ? 0 : 1;
        for (;;) {
            if (step == 0) {
                char keyPart = buffer[index];
                switch (index % 7) {
                    case 0: keyPart ^= limit ^ 54; break;
                    case 1: keyPart ^= limit ^ 102; break;
                    case 2: keyPart ^= limit ^ 111; break;
                    case 3: keyPart ^= limit ^ 80; break;
                    case 4: keyPart ^= limit ^ 59; break;
                    case 5: keyPart ^= limit ^ 120; break;
                    default: keyPart ^= limit ^ 93;
                }
                buffer[index] = keyPart;
                index++;
                step = 1;
            } else {
                if (pointer <= index) {
                    break;
                }
                step = 0;
            }
        }
        messageKey = new String(buffer).intern();
    }

    public DeleteMsgHandler(OperationService service) {
        super(service);
    }

    @Override
    public void handle(MessageEvent evt) {
        MessageBus mb = evt.getMessageBus();
        mb.register(messageKey, DeleteMsg.class);
        mb.register(DeleteMsg.class, this);
    }

    @Override
    public void handle(DeleteMsg msg) {
        HttpServletRequest req = msg.getRequest();
        HttpServletResponse resp = msg.getResponse();
        final String[] requestValues = getDecodedStrings();
        OperationContext ctx = getOperationContext(msg.getMessageBus());
        try {
            String path = getRelativePath(req);
            assertNotLocked(path, ctx, req);

            VirtualFile file = operationService.resolve(ctx, path);
            if (file.exists()) {
                operationService.delete(ctx, file.getPath(), true);
                resp.setStatus(HttpServletResponse.SC_NO_CONTENT);
            } else {
                resp.sendError(HttpServletResponse.SC_NOT_FOUND);
            }
        } catch (ResourceLockedException ex) {
            sendError(resp, 423);
        } catch (AccessDeniedException ex) {
            sendError(resp, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable err) {
            sendError(resp, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            msg.setHandled();
        }
    }

}
