package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.HandlerContext;
import com.elrorio.inet.HandlerRegistry;
import com.elrorio.inet.mft.operation.FileOperation;
import com.elrorio.inet.mft.operation.InvalidArgumentException;
import com.elrorio.inet.mft.operation.MessageLogger;
import com.elrorio.inet.mft.operation.OperationDeniedException;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.MoveMsg;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MoveMsgHandler extends CopyMsgHandler implements MoveMsg.Handler {

    private static final int[] MASKS = {119, 24, 72, 58, 105, 96, 62};

    private static final String moveMsgAttribute;

    static {
        moveMsgAttribute = decode("", 35);
    }

    public MoveMsgHandler(MessageLogger messageLogger) {
        super(messageLogger);
    }

    @Override
    public void handle(HandlerContext iConnection) {
        HandlerRegistry connection = iConnection.getRegistry();
        connection.setAttribute(moveMsgAttribute, MoveMsg.class);
        connection.bind(MoveMsg.class, this);
    }

    @Override
    public void handle(MoveMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();
        FileOperation context = getOperationContext(msg.getSession());
        try {
            String source = getRelativePath(request);
            String target = getDestinationPath(request);
            assertValidSource(context, request);
            assertValidDestination(context, request);
            assertNotLocked(source, context, request);
            assertNotLocked(target, context, request);
            operationService.move(context, source, target);
            if (isOverwrite(request))
                response.setStatus(HttpServletResponse.SC_NO_CONTENT);
            else
                response.setStatus(HttpServletResponse.SC_CREATED);
        } catch (InvalidPathException e) {
            sendError(response, HttpServletResponse.SC_NOT_FOUND);
        } catch (InvalidArgumentException e) {
            sendError(response, HttpServletResponse.SC_BAD_REQUEST);
        } catch (PreconditionFailedException e) {
            sendError(response, HttpServletResponse.SC_PRECONDITION_FAILED);
        } catch (ResourceLockedException e) {
            sendError(response, 423);
        } catch (OperationDeniedException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable e) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            msg.release();
        }
    }

    // XORs each character with the key and a position-dependent mask
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ (key ^ MASKS[index % 7]));
        }
        return new String(chars).intern();
    }
}
