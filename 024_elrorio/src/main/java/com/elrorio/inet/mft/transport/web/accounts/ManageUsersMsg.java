package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class ManageUsersMsg extends AccountMsg
{
    private static final String messageName = decodeToString(maskToChars(""));

    public ManageUsersMsg(RequestContext requestContext, ResponseContext responseContext)
    {
        super(requestContext, responseContext);
    }

    @Override
    public String getName()
    {
        return messageName;
    }

    @Override
    public String getParametersString()
    {
        return "";
    }

    public void getSortOrder()
    {
    }

    @Override
    protected void accept(EventHandler aHandler)
    {
        ((Handler)aHandler).handle(this);
    }

    private static char[] maskToChars(String mask)
    {
        char[] masked = mask.toCharArray();
        if (masked.length < 2)
        {
            masked[0] ^= ' ';
        }
        return masked;
    }

    private static String decodeToString(char[] masked)
    {
        for (int i = 0, length = masked.length; i < length; i++)
        {
            char maskKey;
            switch (i % 5)
            {
                case 0:
                    maskKey = '\033';
                    break;
                case 1:
                    maskKey = 'X';
                    break;
                case 2:
                    maskKey = '/';
                    break;
                case 3:
                    maskKey = '9';
                    break;
                default:
                    maskKey = ' ';
                    break;
            }
            masked[i] ^= maskKey;
        }
        return new String(masked).intern();
    }
}
