package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ServerSession;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.operation.InvalidFilenameException;
import com.elrorio.inet.mft.operation.RemoteOperationException;
import com.elrorio.inet.mft.operation.TransferSession;
import com.elrorio.inet.mft.operation.VfsOperations;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.MoveMsg;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MoveMsgHandler extends CopyMsgHandler implements MoveMsg.Handler {

    public MoveMsgHandler(VfsOperations operationService) {
        super(operationService);
    }

    private static final String attributeKey = decode("", 90);

    @Override
    public void handle(SessionEvent e) {
        ServerSession session = e.getSession();
        session.setAttribute(attributeKey, MoveMsg.class);

        session.bind(MoveMsg.class, this);
    }

    @Override
    public void handle(MoveMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();

        TransferSession context = getOperationContext(msg.getSession());
        try {
            String relativePath = getRelativePath(request);
            String destinationPath = getDestinationPath(request);

            assertValidSource(context, request);
            assertValidDestination(context, request);
            assertNotLocked(relativePath, context, request);
            assertNotLocked(destinationPath, context, request);
            operationService.move(context, relativePath, destinationPath);
            if (isOverwrite(request)) {
                response.setStatus(HttpServletResponse.SC_NO_CONTENT);
            } else {
                response.setStatus(HttpServletResponse.SC_CREATED);
            }
        } catch (InvalidPathException ex) {
            sendError(response, HttpServletResponse.SC_NOT_FOUND);
        } catch (InvalidFilenameException ex) {
            sendError(response, HttpServletResponse.SC_BAD_REQUEST);
        } catch (PreconditionFailedException ex) {
            sendError(response, HttpServletResponse.SC_PRECONDITION_FAILED);
        } catch (ResourceLockedException ex) {
            sendError(response, 423);
        } catch (RemoteOperationException ex) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable t) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            msg.complete();
        }
    }

    // XORs every char with the key combined with a position-dependent mask
    private static String decode(String encoded, int key) {
        char[] array = encoded.toCharArray();
        for (int charPosition = 0; charPosition < array.length; charPosition++) {
            int mask;
            switch (charPosition % 7) {
                case 0:
                    mask = 41;
                    break;
                case 1:
                    mask = 91;
                    break;
                case 2:
                    mask = 9;
                    break;
                case 3:
                    mask = 114;
                    break;
                case 4:
                    mask = 101;
                    break;
                case 5:
                    mask = 76;
                    break;
                default:
                    mask = 4;
                    break;
            }
            array[charPosition] = (char) (array[charPosition] ^ (key ^ mask));
        }
        return new String(array).intern();
    }
}
