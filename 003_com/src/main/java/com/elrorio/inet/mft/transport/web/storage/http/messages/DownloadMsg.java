package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.util.event.EventHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class DownloadMsg extends WebHttpMsg {

    private UrlPathHelper pathHelper;

    private static final String[] labels = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };


    public DownloadMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
        pathHelper = new UrlPathHelper(requestContext.getRequest());
    }

    @Override
    public String getName() {
        return labels[2];
    }

    @Override
    public String getPath() {
        String path = super.getPath();
        return (path != null) ? path : lookupPath();
    }

    @Override
    public String getParametersString() {
        return labels[1] + getPath();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    private String lookupPath() {
        String result = null;
        try {
            result = URLDecoder.decode(pathHelper.lookupPathForRequest(), labels[0]);
            result = result.substring(result.lastIndexOf("") + 1);
        } catch (UnsupportedEncodingException e) {
            // unsupported encoding: no path is returned
        }
        return result;
    }

private static char[] toXorChars(String input)
{
        char[] chars=input.toCharArray();
        if(chars.length<2)
                chars[0] ^= 0x7b;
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
                key=0x28; break;
                case 1:
                key=0x5b; break;
                case 2:
                key=0x1a; break;
                case 3:
                key=0x77; break;
                default:
                key=0x7b;
        }
        chars[i]^=key;
        }
        return new String(chars).intern();
        }
        }
