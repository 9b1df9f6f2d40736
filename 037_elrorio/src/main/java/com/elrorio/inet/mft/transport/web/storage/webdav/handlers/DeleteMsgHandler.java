package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.mft.transport.web.storage.webdav.messages.DeleteMsg;
import com.elrorio.inet.RequestMessage;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.vfs.OperationContext;
import com.elrorio.inet.vfs.ServiceHost;
import com.elrorio.inet.vfs.VfsException;
import com.elrorio.inet.vfs.VirtualFile;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Handles requests to delete files from a webdav location.
 */
public class DeleteMsgHandler extends AbstractMessageHandler implements DeleteMsg.Handler {

    public DeleteMsgHandler(ServiceHost serviceHost) {
        super(serviceHost);
    }

    public void handle(RequestMessage requestMessage) {
        SessionContext sessionContext = requestMessage.getSessionContext();
        sessionContext.registerMessageType(MESSAGE_KEY, DeleteMsg.class);
        sessionContext.registerHandler(DeleteMsg.class, this);    
    }

    public void handle(DeleteMsg msg) {

        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();
        OperationContext ctx = getOperationContext(msg.getSessionContext());

        try{
            String path = getRelativePath(request);

            assertNotLocked(path, ctx, request);

            VirtualFile file = operationService.getFile(ctx, path);

            if(file.isReadable()){
                operationService.delete(ctx, file.getPath(), true);
                response.setStatus(HttpServletResponse.SC_NO_CONTENT);

            } else {
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
            }

        } catch(AbstractMessageHandler.ResourceLockedException lockExc){
            sendError(response, 423);
        } catch(VfsException vfsExc){
            sendError(response, HttpServletResponse.SC_FORBIDDEN);
        } catch(Throwable t){
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally{
            msg.setHandled();
        }

    }

    private static final String MESSAGE_KEY;

    // decodes the string constant
    static
    {
        char[] chars = "".toCharArray();
        for(int index = 0; index < chars.length; index++)
        {
            int key;
            switch(index % 5)
            {
            case 0:
                key = 67;
                break;

            case 1:
                key = 43;
                break;

            case 2:
                key = 96;
                break;

            case 3:
                key = 30;
                break;

            default:
                key = 111;
                break;
            }
            chars[index] = (char)(chars[index] ^ key);
        }
        MESSAGE_KEY = new String(chars).intern();
    }
}
