package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ProxyConnectionContext;
import com.elrorio.inet.ConnectionEvent;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.MessageTracer;
import com.elrorio.inet.mft.operation.OperationException;
import com.elrorio.inet.mft.operation.OperationFailedException;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.MoveMsg;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MoveMsgHandler extends CopyMsgHandler implements MoveMsg.Handler {

    private static final String ATTRIBUTE_KEY;

    // decodes the attribute key at class load
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 57;
                    break;
                case 1:
                    mask = 64;
                    break;
                case 2:
                    mask = 61;
                    break;
                case 3:
                    mask = 67;
                    break;
                case 4:
                    mask = 4;
                    break;
                case 5:
                    mask = 36;
                    break;
                default:
                    mask = 108;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (17 ^ mask));
            index++;
        } while (index < chars.length);
        ATTRIBUTE_KEY = new String(chars).intern();
    }

    public MoveMsgHandler(MessageTracer operationService) {
        super(operationService);
    }

    @Override
    public void handle(ConnectionEvent e) {
        ProxyConnectionContext context = e.getOwner();
        context.setAttribute(ATTRIBUTE_KEY, MoveMsg.class);
        context.bind(MoveMsg.class, this);
    }

    @Override
    public void handle(MoveMsg msg) {
        HttpServletRequest request = msg.getRequest();
        boolean b = AbstractMessageHandler.getFlagCode() == 0;
        HttpServletResponse response = msg.getResponse();
        OperationContext2 context = getOperationContext(msg.getSession());
        try {
            String source = getRelativePath(request);
            String destination = getDestinationPath(request);
            assertValidSource(context, request);
            assertValidDestination(context, request);
            assertNotLocked(source, context, request);
            assertNotLocked(destination, context, request);
            operationService.move(context, source, destination);
            if (isOverwrite(request)) {
                response.setStatus(HttpServletResponse.SC_NO_CONTENT);
                if (b) {
                    return;
                }
            }
            response.setStatus(HttpServletResponse.SC_CREATED);
        } catch (InvalidPathException ignored) {
            sendError(response, HttpServletResponse.SC_NOT_FOUND);
        } catch (OperationException ignored) {
            sendError(response, HttpServletResponse.SC_BAD_REQUEST);
        } catch (PreconditionFailedException ignored) {
            sendError(response, HttpServletResponse.SC_PRECONDITION_FAILED);
        } catch (ResourceLockedException ignored) {
            sendError(response, 423);
        } catch (OperationFailedException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable e) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            msg.complete();
        }
    }
}
