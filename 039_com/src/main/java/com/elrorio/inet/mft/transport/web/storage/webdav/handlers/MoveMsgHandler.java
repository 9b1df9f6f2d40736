package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ServiceRegistry;
import com.elrorio.inet.ClientRegisteredEvent;
import com.elrorio.inet.mft.operation.ClientSession2;
import com.elrorio.inet.mft.operation.FileSystemOperations;
import com.elrorio.inet.mft.operation.ValidationException;
import com.elrorio.inet.mft.operation.TaggedOperationException;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.MoveMsg;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MoveMsgHandler extends CopyMsgHandler implements MoveMsg.Handler {

    private static final String moveMsgKey = decode("", 63);

    public MoveMsgHandler(FileSystemOperations operationService) {
        super(operationService);
    }

    @Override
    public void handle(ClientRegisteredEvent e) {
        ServiceRegistry registry = e.getClient();
        registry.setAttribute(moveMsgKey, MoveMsg.class);
        registry.bind(MoveMsg.class, this);
    }

    @Override
    public void handle(MoveMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();
        ClientSession2 context = getOperationContext(msg.getClient());
        try {
            String src = getRelativePath(request);
            String dst = getDestinationPath(request);
            assertValidSource(context, request);
            assertValidDestination(context, request);
            assertNotLocked(src, context, request);
            assertNotLocked(dst, context, request);
            operationService.createFileWithName(context, src, dst);
            if (isOverwrite(request)) {
                response.setStatus(HttpServletResponse.SC_NO_CONTENT);
            } else {
                response.setStatus(HttpServletResponse.SC_CREATED);
            }
        } catch (InvalidPathException ex) {
            sendError(response, HttpServletResponse.SC_NOT_FOUND);
        } catch (ValidationException ex) {
            sendError(response, HttpServletResponse.SC_BAD_REQUEST);
        } catch (PreconditionFailedException ex) {
            sendError(response, HttpServletResponse.SC_PRECONDITION_FAILED);
        } catch (ResourceLockedException ex) {
            sendError(response, 423);
        } catch (TaggedOperationException ex) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable throwable) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            msg.release();
        }
    }

    // Restores an obfuscated string constant by xor-ing each char with the seed and a position key.
    private static String decode(String encoded, int seed) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 78;
                    break;
                case 4:
                    key = 18;
                    break;
                case 5:
                    key = 39;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
