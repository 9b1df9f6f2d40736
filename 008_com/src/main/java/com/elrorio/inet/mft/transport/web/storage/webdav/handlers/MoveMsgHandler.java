package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.MoveMsg;
import com.elrorio.inet.vfs.AccessDeniedException;
import com.elrorio.inet.vfs.QuotaException;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.inet.vfs.TransferSession;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Handles the HTTP MOVE command.
 * <p/>
 */
public class MoveMsgHandler extends CopyMsgHandler implements MoveMsg.Handler {

    private static final String attributeKey = xorDecode(toXorChars(""));

    /**
     * Constructs a new handler operating on a connected <code>TransferSession</code>
     *
     * @param remoteFileSystem remote file system to be accessed
     */
    public MoveMsgHandler(RemoteFileSystem remoteFileSystem) {
        super(remoteFileSystem);
    }

    /**
     * Binds to the current connection to listen for <code>MoveMsg</code> messages.
     *
     * @param evt connection event
     */
    @Override
    public void handle(PayloadEvent evt) {
        ConnectionContext ctx = evt.getPayload();

        ctx.setAttribute(attributeKey, MoveMsg.class);
        ctx.bind(MoveMsg.class, this);

    }

    /**
     * Method invoked when a <code>MoveMsg</code> is sent over the connection.
     *
     * @param moveMsg the message
     */
    public void handle(MoveMsg moveMsg) {
        HttpServletRequest request = moveMsg.getRequest();
        HttpServletResponse response = moveMsg.getResponse();
        TransferSession session = getOperationContext(moveMsg.getOwner());

        try {
            String sourcePath = getRelativePath(request);
            String targetPath = getDestinationPath(request);

            assertValidSource(session, request);
            assertValidDestination(session, request);
            assertNotLocked(sourcePath, session, request);
            assertNotLocked(targetPath, session, request);
            operationService.renameFile(session, sourcePath, targetPath);

            if (isOverwrite(request)) {
                response.setStatus(HttpServletResponse.SC_NO_CONTENT);
                if (AbstractMessageHandler.controlFlag == 0) {
                    return;
                }
            }
            response.setStatus(HttpServletResponse.SC_CREATED);
        } catch (InvalidPathException ipe) {
            sendError(response, HttpServletResponse.SC_NOT_FOUND);
        } catch (AccessDeniedException ade) {
            sendError(response, HttpServletResponse.SC_BAD_REQUEST);
        } catch (PreconditionFailedException pe) {
            sendError(response, HttpServletResponse.SC_PRECONDITION_FAILED);
        } catch (ResourceLockedException rle) {
            sendError(response, 423); //LOCKED
        } catch (QuotaException qe) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable t) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            moveMsg.setHandled();
        }
    }

    private static char[] toXorChars(final String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6b;
        }
        return chars;
    }

    private static String xorDecode(final char[] chars) {
        char[] decoded = chars;
        for (int i = 0, limit = decoded.length; i < limit; i++) {
            char q = decoded[i];
            int b = 0;
            int n = i % 5;
            switch (n) {
                case 0:
                    b = 62;
                    break;
                case 1:
                    b = 17;
                    break;
                case 2:
                    b = 76;
                    break;
                case 3:
                    b = 123;
                    break;
                default:
                    b = 107;
                    break;
            }
            q ^= b;
            decoded[i] = q;
        }
        return new String(decoded).intern();
    }


}
