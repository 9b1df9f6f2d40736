package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ClientSession;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.operation.OperationListener;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.ProppatchMsg;

import javax.servlet.http.HttpServletResponse;

public class ProppatchMsgHandler
    extends AbstractMessageHandler
    implements ProppatchMsg.Handler
{

    private static final String PROPPATCH_ATTRIBUTE;

    public ProppatchMsgHandler(OperationListener operationService)
    {
        super(operationService);
    }

    @Override
    public void handle(SessionEvent message)
    {
        ClientSession session = message.getSession();
        session.setAttribute(PROPPATCH_ATTRIBUTE, com.elrorio.inet.mft.transport.web.storage.webdav.messages.ProppatchMsg.class);
        session.bind(com.elrorio.inet.mft.transport.web.storage.webdav.messages.ProppatchMsg.class, this);
    }

    @Override
    public void handle(com.elrorio.inet.mft.transport.web.storage.webdav.messages.ProppatchMsg message)
    {
        HttpServletResponse response = message.getResponse();
        sendError(response, 501);
        message.release();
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
                mask = 40;
                break;
            case 1:
                mask = 119;
                break;
            case 2:
                mask = 120;
                break;
            case 3:
                mask = 122;
                break;
            case 4:
                mask = 76;
                break;
            case 5:
                mask = 73;
                break;
            default:
                mask = 34;
                break;
            }
            ac[l] = (char)(ac[l] ^ (5 ^ mask));
            l++;
        }
        while(l < ac.length);
        PROPPATCH_ATTRIBUTE = (new String(ac)).intern();
    }
}
