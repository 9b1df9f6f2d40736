package com.elrorio.inet.mft.transport.web.storage.webdav.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class OptionsMsg extends WebDavMsg
{
    private static final String messageName = xorDecode(stringToChars(""));

    public OptionsMsg(RequestContext requestContext, ResponseContext responseContext) throws Exception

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
        void handle(OptionsMsg optionsMsg);
    }

    private static char[] stringToChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
        {
            chars[0] ^= 0x7d;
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
                    key = 39;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 125;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
