package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ClientSession;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.operation.InvalidOperationException;
import com.elrorio.inet.mft.operation.OperationException2;
import com.elrorio.inet.mft.operation.OperationListener;
import com.elrorio.inet.mft.operation.ServerOperationContext;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.MoveMsg;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MoveMsgHandler
    extends CopyMsgHandler
    implements MoveMsg.Handler
{

    private static final String MOVE_MSG_ATTRIBUTE;

    public MoveMsgHandler(OperationListener operationService)
    {
        super(operationService);
    }

    @Override
    public void handle(SessionEvent message)
    {
        ClientSession session = message.getSession();
        session.setAttribute(MOVE_MSG_ATTRIBUTE, com.elrorio.inet.mft.transport.web.storage.webdav.messages.MoveMsg.class);
        session.bind(com.elrorio.inet.mft.transport.web.storage.webdav.messages.MoveMsg.class, this);
    }

    @Override
    public void handle(com.elrorio.inet.mft.transport.web.storage.webdav.messages.MoveMsg message)
    {
        String requestContext = AbstractMessageHandler.getRequestContext();
        HttpServletRequest request = message.getRequest();
        HttpServletResponse response = message.getResponse();
        ServerOperationContext context = getOperationContext(message.getSession());
        try
        {
            String destination;
            String source = getRelativePath(request);
            destination = getDestinationPath(request);
            assertValidSource(context, request);
            assertValidDestination(context, request);
            assertNotLocked(source, context, request);
            assertNotLocked(destination, context, request);
            operationService.move(context, source, destination);
            if(isOverwrite(request))
            {
                response.setStatus(204);
                if(requestContext == null)
                    return;
            }
            response.setStatus(201);
        }
        catch(CopyMsgHandler.InvalidPathException e)
        {
            sendError(response, 404);
        }
        catch(InvalidOperationException e)
        {
            sendError(response, 400);
        }
        catch(CopyMsgHandler.PreconditionFailedException e)
        {
            sendError(response, 412);
        }
        catch(AbstractMessageHandler.ResourceLockedException e)
        {
            sendError(response, 423);
        }
        catch(OperationException2 e)
        {
            sendError(response, 403);
        }
        catch(Throwable cause)
        {
            sendError(response, 500);
        }
        finally
        {
            message.release();
        }
    }

    static 
    {
        // Decodes the obfuscated attribute name
        char ac[] = "".toCharArray();
        int l = 0;
        do
        {
            int mask;
            switch(l % 7)
            {
            case 0:
                mask = 117;
                break;
            case 1:
                mask = 116;
                break;
            case 2:
                mask = 44;
                break;
            case 3:
                mask = 94;
                break;
            case 4:
                mask = 103;
                break;
            case 5:
                mask = 42;
                break;
            default:
                mask = 11;
                break;
            }
            ac[l] = (char)(ac[l] ^ (105 ^ mask));
            l++;
        }
        while(l < ac.length);
        MOVE_MSG_ATTRIBUTE = (new String(ac)).intern();
    }
}
