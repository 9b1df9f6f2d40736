package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ProxyConnectionContext;
import com.elrorio.inet.ConnectionEvent;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.MessageTracer;
import com.elrorio.inet.mft.operation.OperationFailedException;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.DeleteMsg;
import com.elrorio.inet.vfs.VirtualFile;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DeleteMsgHandler extends AbstractMessageHandler implements DeleteMsg.Handler {

    private static final String attributeKey;

    // decodes the attribute key
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 59;
                    break;
                case 4:
                    key = 84;
                    break;
                case 5:
                    key = 106;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (100 ^ key));
            index++;
        } while (index < chars.length);
        attributeKey = new String(chars).intern();
    }

    public DeleteMsgHandler(MessageTracer aTracer) {
        super(aTracer);
    }

    @Override
    public void handle(ConnectionEvent anEv) {
        ProxyConnectionContext con = anEv.getOwner();
        con.setAttribute(attributeKey, DeleteMsg.class);
        con.bind(DeleteMsg.class, this);
    }

    @Override
    public void handle(DeleteMsg aMsg) {
        HttpServletRequest request = aMsg.getRequest();
        HttpServletResponse response = aMsg.getResponse();

        OperationContext2 ctx = getOperationContext(aMsg.getOwner());
        try {
            String path = getRelativePath(request);
            assertNotLocked(path, ctx, request);
            VirtualFile df = operationService.getFile(ctx, path);
            if (df.canRead()) {
                operationService.delete(ctx, df.getOwner(), true);
                response.setStatus(HttpServletResponse.SC_NO_CONTENT);
            } else {
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
            }
        } catch (ResourceLockedException e) {
            sendError(response, 423);
        } catch (OperationFailedException e) {
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch (Throwable t) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            aMsg.done();
        }
    }
}
