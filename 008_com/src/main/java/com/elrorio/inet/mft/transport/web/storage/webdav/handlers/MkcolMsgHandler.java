package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.MkcolMsg;
import com.elrorio.inet.vfs.QuotaException;
import com.elrorio.inet.vfs.RemoteFileSystem;
import com.elrorio.inet.vfs.TransferSession;
import com.elrorio.inet.vfs.VirtualFile;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * An <code>MkcolMsgHandler</code> executes a HTTP MKCOL command.
 * <p/>
 */
public class MkcolMsgHandler extends AbstractMessageHandler implements MkcolMsg.Handler {

    private static final String ALLOW_HEADER;
    /**
     * Attribute key for binding.
     */
    private static final String attributeKey = xorDecode(toXorChars(""));

    /**
     * Constructs a new handler
     *
     * @param remoteFileSystem remote file system to be accessed
     */
    public MkcolMsgHandler(RemoteFileSystem remoteFileSystem) {
        super(remoteFileSystem);
    }

    /**
     * Binds to the current connection to listen for <code>MkcolMsg</code> messages.
     *
     * @param evt connection event
     */
    public void handle(PayloadEvent evt) {
        ConnectionContext ctx = evt.getPayload();

        ctx.setAttribute(attributeKey, MkcolMsg.class);
        ctx.bind(MkcolMsg.class, this);
    }

    /**
     * Method invoked when a <code>MkcolMsg</code> is sent over the connection.
     * <p/>
     * This implementation creates the directory identified by the request URL if its parent directory exists.
     *
     * @param mkcolMsg the message
     */
    public void handle(MkcolMsg mkcolMsg) {
        int flag = AbstractMessageHandler.controlFlag;

        HttpServletRequest request = mkcolMsg.getRequest();
        HttpServletResponse response = mkcolMsg.getResponse();

        try {
            String path = getRelativePath(request);
            String parentPath = getParentPath(path);
            TransferSession session = getOperationContext(mkcolMsg.getOwner());
            VirtualFile resource = operationService.getFile(session, path);
            VirtualFile parentResource = operationService.getFile(session, parentPath);

            if (parentPath != null && parentResource.isDirectory()) {
                if (!resource.exists()) {
                    operationService.createDirectory(session, resource.getPath());
                    response.setStatus(HttpServletResponse.SC_CREATED);
                    if (flag == 0) {
                        return;
                    }
                }
                response.addHeader(ALLOW_HEADER, getAllowedMethods(resource));
                sendError(response, HttpServletResponse.SC_METHOD_NOT_ALLOWED);
                if (flag == 0) {
                    return;
                }
            }
            sendError(response, HttpServletResponse.SC_CONFLICT);
        } catch (QuotaException qe) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable t) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            mkcolMsg.setHandled();
        }
    }

    private static char[] toXorChars(final String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7a;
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
                    b = 99;
                    break;
                case 1:
                    b = 30;
                    break;
                case 2:
                    b = 121;
                    break;
                case 3:
                    b = 106;
                    break;
                default:
                    b = 122;
                    break;
            }
            q ^= b;
            decoded[i] = q;
        }
        return new String(decoded).intern();
    }

    static {
        ALLOW_HEADER = xorDecode(toXorChars(""));
    }
}
