package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class DeleteMsg extends WebHttpMsg {

    private static final String[] labels = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    public DeleteMsg(RequestContext requestContext, ResponseContext responseContext) throws Exception {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return labels[1];
    }

    @Override
    public String getParametersString() {
        StringBuffer paramsBuffer = new StringBuffer(labels[0]);
        String[] pathes = getPathes();
        if (pathes != null) {
            for (int i = 0; i < pathes.length; i++) {
                if (i > 0) {
                    paramsBuffer.append("");
                }
                paramsBuffer.append(pathes[i]);
            }
        }
        return paramsBuffer.toString();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

private static char[] toXorChars(String input)
{
        char[] chars=input.toCharArray();
        if(chars.length<2)
                chars[0] ^= 0x76;
        return chars;
}

        private static String decodeString(char[] chars)
{
        for(int i=0,len=chars.length;i<len;i++)
                {
                char key;
        switch(i%5)
        {
                case 0:
                key=0x35; break;
                case 1:
                key=0x28; break;
                case 2:
                key=0x60; break;
                case 3:
                key=0x12; break;
                default:
                key=0x76;
        }
        chars[i]^=key;
        }
        return new String(chars).intern();
        }
        }
