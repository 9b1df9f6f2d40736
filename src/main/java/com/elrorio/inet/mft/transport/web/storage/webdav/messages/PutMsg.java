package com.elrorio.inet.mft.transport.web.storage.webdav.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class PutMsg extends WebDavMsg
{
    private static final String messageName = xorDecode(stringToChars(""));

    public PutMsg(RequestContext requestContext, ResponseContext responseContext) throws Exception

    {
        super(requestContext, responseContext);
    }

    @Override
    public String getName()
    {
        return messageName;
    }

    @Override
    protected void accept(EventHandler eventHandler)
    {
        ((Handler)eventHandler).handle(this);
    }

    public interface Handler extends EventHandler
    {
        void handle(PutMsg putMsg);
    }

    private static char[] stringToChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x1d;
        }
        return chars;
    }

    // XORs each char with a key picked from a cycle of five.
    private static String xorDecode(char[] chars)
    {
        for (int i = 0, n = chars.length; i < n; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
