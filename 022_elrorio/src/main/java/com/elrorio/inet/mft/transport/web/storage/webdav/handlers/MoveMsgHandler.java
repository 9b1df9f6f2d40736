package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.MessageBus;
import com.elrorio.inet.MessageEvent;
import com.elrorio.inet.mft.operation.AccessDeniedException;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.OperationService;
import com.elrorio.inet.mft.operation.ServiceOperationException;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.MoveMsg;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MoveMsgHandler extends CopyMsgHandler implements MoveMsg.Handler {

    private static final String handlerKey = decode("");

    public MoveMsgHandler(OperationService operationService) {
        super(operationService);
    }

    public void handle(MessageEvent messageEvent) {
        MessageBus messageBus = messageEvent.getMessageBus();
        messageBus.registerMessage(handlerKey, MoveMsg.class);
        messageBus.registerHandler(MoveMsg.class, this);
    }

    public void handle(MoveMsg message) {
        HttpServletRequest request = message.getRequest();
        HttpServletResponse response = message.getResponse();
        OperationContext2 context = getOperationContext(message.getSession());

        try {
            String from = getRelativePath(request);
            String to = getDestinationPath(request);

            assertValidSource(context, request);
            assertValidDestination(context, request);

            assertNotLocked(from, context, request);
            assertNotLocked(to, context, request);

            operationService.move(context, from, to);

            if (isOverwrite(request)) {
                response.setStatus(HttpServletResponse.SC_NO_CONTENT);
            } else {
                response.setStatus(HttpServletResponse.SC_CREATED);
            }

        } catch (InvalidPathException e) {
            sendError(response, HttpServletResponse.SC_NOT_FOUND);
        } catch (ServiceOperationException e) {
            sendError(response, HttpServletResponse.SC_BAD_REQUEST);
        } catch (PreconditionFailedException e) {
            sendError(response, HttpServletResponse.SC_PRECONDITION_FAILED);
        } catch (ResourceLockedException e) {
            sendError(response, 423);
        } catch (AccessDeniedException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable t) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {            
            message.setHandled();
        }
    }

    // Decodes an XOR-obfuscated string constant
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 25;
                    break;
                case 1:
                    mask = 4;
                    break;
                case 2:
                    mask = 23;
                    break;
                case 3:
                    mask = 52;
                    break;
                case 4:
                    mask = 20;
                    break;
                case 5:
                    mask = 117;
                    break;
                default:
                    mask = 7;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (118 ^ mask));
        }
        return new String(chars).intern();
    }
}
