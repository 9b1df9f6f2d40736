package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ClientSession;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.operation.OperationListener;
import com.elrorio.inet.mft.operation.ServerOperationContext;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.OptionsMsg;
import com.elrorio.inet.vfs.FileSystem2;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OptionsMsgHandler
    extends AbstractMessageHandler
    implements OptionsMsg.Handler
{

    private static final String MESSAGE_STRINGS[];
    private static final String DAV_HEADER;
    private static final String MS_AUTHOR_VIA_HEADER;
    private static final String ALLOW_HEADER;

    public OptionsMsgHandler(OperationListener operationService)
    {
        super(operationService);
    }

    @Override
    public void handle(SessionEvent message)
    {
        ClientSession session = message.getSession();
        session.setAttribute(MESSAGE_STRINGS[1], com.elrorio.inet.mft.transport.web.storage.webdav.messages.OptionsMsg.class);
        session.bind(com.elrorio.inet.mft.transport.web.storage.webdav.messages.OptionsMsg.class, this);
    }

    @Override
    public void handle(com.elrorio.inet.mft.transport.web.storage.webdav.messages.OptionsMsg message)
    {
        HttpServletRequest request = message.getRequest();
        HttpServletResponse response = message.getResponse();
        try
        {
            String path = getRelativePath(request);
            ServerOperationContext context = getOperationContext(message.getSession());
            FileSystem2 file = operationService.getFile(context, path);
            response.addHeader(MESSAGE_STRINGS[3], MESSAGE_STRINGS[0]);
            response.addHeader(MESSAGE_STRINGS[4], getAllowedMethods(file));
            response.addHeader(MESSAGE_STRINGS[5], MESSAGE_STRINGS[7]);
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
        // Decodes the obfuscated string constants; each encoded part holds length-prefixed segments
        String as[] = new String[8];
        int i = 0;
        String s = "";
        int j = "".length();
        int c = 4;
        int k = -1;
        int key = 9;
        boolean secondPart = false;
        while(true)
        {
            k++;
            char ac[] = s.substring(k, k + c).toCharArray();
            int l = 0;
            do
            {
                int mask;
                switch(l % 7)
                {
                case 0:
                    mask = 1;
                    break;
                case 1:
                    mask = 85;
                    break;
                case 2:
                    mask = 113;
                    break;
                case 3:
                    mask = 72;
                    break;
                case 4:
                    mask = 59;
                    break;
                case 5:
                    mask = 18;
                    break;
                default:
                    mask = 32;
                    break;
                }
                ac[l] = (char)(ac[l] ^ (key ^ mask));
                l++;
            }
            while(l < ac.length);
            as[i++] = (new String(ac)).intern();
            k += c;
            if(k < j)
            {
                c = s.charAt(k);
                continue;
            }
            if(secondPart)
                break;
            s = "";
            j = "".length();
            c = 5;
            k = -1;
            key = 100;
            secondPart = true;
        }
        MESSAGE_STRINGS = as;
        DAV_HEADER = MESSAGE_STRINGS[7];
        MS_AUTHOR_VIA_HEADER = MESSAGE_STRINGS[2];
        ALLOW_HEADER = MESSAGE_STRINGS[6];
    }
}
