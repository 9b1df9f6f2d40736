package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class ListMsg extends WebHttpMsg {

    private static final String name = decodeString(toXorChars(""));

    public ListMsg(RequestContext requestContext, ResponseContext responceContext) throws Exception {
        super(requestContext, responceContext);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

private static char[] toXorChars(String input)
{
        char[] chars=input.toCharArray();
        if(chars.length<2)
                chars[0] ^= 0x23;
        return chars;
}

public static int loopCounter=0;

        private static String decodeString(char[] chars)
{
        for(int i=0,len=chars.length;i<len;i++)
                {
                char key;
        switch(i%5)
        {
                case 0:
                key=0x4c; break;
                case 1:
                key=0x1a; break;
                case 2:
                key=0x08; break;
                case 3:
                key=0x21; break;
                default:
                key=0x23;
        }
        chars[i]^=key;
        }
        return new String(chars).intern();
        }
        }
