package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ActiveSession;
import com.elrorio.inet.ConnectionOpenEvent;
import com.elrorio.inet.mft.operation.SessionFactory;
import com.elrorio.inet.mft.operation.SpecificOperationException;
import com.elrorio.inet.mft.operation.WrappedOperationException;
import com.elrorio.inet.mft.operation.UserSession;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.MoveMsg;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MoveMsgHandler extends CopyMsgHandler implements MoveMsg.Handler {

    private static final String moveMsgAttribute = decrypt("".toCharArray(), 90);

    public MoveMsgHandler(SessionFactory sessionFactory) {
        super(sessionFactory);
    }

    @Override
    public void handle(ConnectionOpenEvent connectionOpenEvent) {
        ActiveSession connection = connectionOpenEvent.getConnection();
        connection.setAttribute(moveMsgAttribute, MoveMsg.class);
        connection.bind(MoveMsg.class, this);
    }

    @Override
    public void handle(MoveMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();
        UserSession context = this.getOperationContext(msg.getSession());

        try {
            String path = this.getRelativePath(request);
            String destinationPath = this.getDestinationPath(request);
            this.assertValidSource(context, request);
            this.assertValidDestination(context, request);
            this.assertNotLocked(path, context, request);
            this.assertNotLocked(destinationPath, context, request);
            context.move(path, destinationPath);
            if (this.isOverwrite(request)) {
                response.setStatus(204);
            } else {
                response.setStatus(201);
            }
        } catch (InvalidPathException invalidPathException) {
            this.sendError(response, 404);
        } catch (SpecificOperationException specificOperationException) {
            this.sendError(response, 400);
        } catch (PreconditionFailedException preconditionFailedException) {
            this.sendError(response, 412);
        } catch (ResourceLockedException resourceLockedException) {
            this.sendError(response, 423);
        } catch (WrappedOperationException wrappedOperationException) {
            this.sendError(response, 403);
        } catch (Throwable throwable) {
            this.sendError(response, 500);
        } finally {
            msg.complete();
        }

    }

    // Decodes an encoded string constant in place.
    private static String decrypt(char[] chars, int key) {
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 67;
                    break;
                case 2:
                    mask = 81;
                    break;
                case 3:
                    mask = 37;
                    break;
                case 4:
                    mask = 61;
                    break;
                case 5:
                    mask = 113;
                    break;
                default:
                    mask = 15;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
