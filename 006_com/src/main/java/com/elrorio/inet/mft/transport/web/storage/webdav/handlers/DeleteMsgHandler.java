package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ActiveSession;
import com.elrorio.inet.ConnectionOpenEvent;
import com.elrorio.inet.mft.operation.SessionFactory;
import com.elrorio.inet.mft.operation.UserSession;
import com.elrorio.inet.mft.operation.WrappedOperationException;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.DeleteMsg;
import com.elrorio.inet.vfs.VirtualFile;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DeleteMsgHandler extends AbstractMessageHandler implements DeleteMsg.Handler {

    public DeleteMsgHandler(SessionFactory userSessionFactory) {
        super(userSessionFactory);
    }

    @Override
    public void handle(ConnectionOpenEvent connectionOpenEvent) {
        ActiveSession session = connectionOpenEvent.getConnection();
        session.setAttribute(attributeKey, DeleteMsg.class);
        session.bind(DeleteMsg.class, this);
    }

    @Override
    public void handle(DeleteMsg message) {
        HttpServletRequest request = message.getRequest();
        HttpServletResponse response = message.getResponse();
        UserSession userSession = getOperationContext(message.getSession());
        try {
            String path = getRelativePath(request);

            assertNotLocked(path, userSession, request);

            VirtualFile virtualFile = userSession.getFile(path);
            if (virtualFile.canRead()) {
                userSession.delete(virtualFile.getUrl(), true);
                response.setStatus(HttpServletResponse.SC_NO_CONTENT);
            } else {
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
            }
        } catch (ResourceLockedException e) {
            sendError(response, 423);
        } catch (WrappedOperationException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable e) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            message.complete();
        }
    }

    private static final String attributeKey;

    static {
        // Decodes the attribute key in place
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 54;
                    break;
                case 1:
                    mask = 110;
                    break;
                case 2:
                    mask = 65;
                    break;
                case 3:
                    mask = 36;
                    break;
                case 4:
                    mask = 93;
                    break;
                case 5:
                    mask = 35;
                    break;
                default:
                    mask = 11;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (68 ^ mask));
            index++;
        } while (index < chars.length);
        attributeKey = new String(chars).intern();
    }
}
