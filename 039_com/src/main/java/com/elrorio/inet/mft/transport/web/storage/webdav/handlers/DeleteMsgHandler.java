package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ServiceRegistry;
import com.elrorio.inet.ClientRegisteredEvent;
import com.elrorio.inet.mft.operation.ClientSession2;
import com.elrorio.inet.mft.operation.FileSystemOperations;
import com.elrorio.inet.mft.operation.TaggedOperationException;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.DeleteMsg;
import com.elrorio.inet.vfs.VirtualFile;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DeleteMsgHandler extends AbstractMessageHandler implements DeleteMsg.Handler {
    private final static String deleteAttributeKey = "".intern();

    public DeleteMsgHandler(FileSystemOperations operationService) {
        super(operationService);
    }

    @Override
    public void handle(ClientRegisteredEvent evt) {
        ServiceRegistry clientRegistry = evt.getClient();
        clientRegistry.setAttribute(deleteAttributeKey, DeleteMsg.class);
        clientRegistry.bind(DeleteMsg.class, this);
    }

    @Override
    public void handle(DeleteMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();

        ClientSession2 session = null;
        session = getOperationContext(msg.getClient());

        try {
            final String relativePath = getRelativePath(request);
            assertNotLocked(relativePath, session, request);
            VirtualFile vf = operationService.getFile(session, relativePath);
            if (vf.canWrite()){
                operationService.createFileOrFolder(session, vf.getPath(), true);
                response.setStatus(204);  // 204 No content.
            } else {
                response.sendError(404);
            }
        } catch (ResourceLockedException e) {
            sendError(response, 423);
        } catch (TaggedOperationException e) {
            sendError(response, 403);
        } catch (Throwable e) {
            sendError(response, 500);
        } finally {
            msg.complete();
        }
    }
}
