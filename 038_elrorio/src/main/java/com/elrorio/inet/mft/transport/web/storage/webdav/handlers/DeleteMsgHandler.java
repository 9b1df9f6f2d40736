package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ClientSession;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.operation.ServerOperationContext;
import com.elrorio.inet.mft.operation.OperationListener;
import com.elrorio.inet.mft.operation.OperationDeniedException;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.DeleteMsg;
import com.elrorio.inet.vfs.VirtualFile;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DeleteMsgHandler extends AbstractMessageHandler implements DeleteMsg.Handler {

    private static final String attributeKey;

    public DeleteMsgHandler(final OperationListener operationService) {
        super(operationService);
    }

    @Override
    public void handle(final SessionEvent sessionEvent) {
        final ClientSession session = sessionEvent.getSession();
        session.setAttribute(attributeKey, DeleteMsg.class);
        session.bind(DeleteMsg.class, this);
    }

    @Override
    public void handle(final DeleteMsg msg) {
        final HttpServletRequest request = msg.getRequest();
        final HttpServletResponse response = msg.getResponse();
        final ServerOperationContext context = getOperationContext(msg.getSession());

        try {
            final String relativePath = getRelativePath(request);
            assertNotLocked(relativePath, context, request);
            final VirtualFile file = operationService.getFile(context, relativePath);
            if (file.exists()) {
                operationService.delete(context, file.getPath(), true);
                response.setStatus(HttpServletResponse.SC_NO_CONTENT);
            } else {
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
            }


        } catch (ResourceLockedException e) {
            sendError(response, 423);
        } catch (OperationDeniedException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable e) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            msg.complete();
        }
    }

    static {
        // decodes the session attribute key
        final char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int mask;
            switch (index % 7) {
                case 0:
                    mask = 15;
                    break;
                case 1:
                    mask = 40;
                    break;
                case 2:
                    mask = 7;
                    break;
                case 3:
                    mask = 19;
                    break;
                case 4:
                    mask = 13;
                    break;
                case 5:
                    mask = 31;
                    break;
                default:
                    mask = 52;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (77 ^ mask));
        }
        attributeKey = new String(chars).intern();
    }
}
