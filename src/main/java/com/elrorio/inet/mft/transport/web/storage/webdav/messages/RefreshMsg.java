package com.elrorio.inet.mft.transport.web.storage.webdav.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

public class RefreshMsg extends WebMsg
{
    private static final String messageName = xorDecode(stringToChars(""));

    public RefreshMsg(RequestContext requestContext, ResponseContext responseContext)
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

    @Override
    protected void accept(EventHandler eventHandler)
    {
        ((Handler)eventHandler).handle(this);
    }

    public interface Handler extends EventHandler
    {
        void handle(RefreshMsg refreshMsg);
    }

    private static char[] stringToChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x4a;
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
                    key = 74;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
