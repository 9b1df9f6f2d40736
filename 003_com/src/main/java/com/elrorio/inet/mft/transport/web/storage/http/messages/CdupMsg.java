package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.vfs.VfsPaths;

public class CdupMsg extends CwdMsg {

    private static final String parameterName = decodeString(toXorChars(""));

    private static RequestContext addParameters(RequestContext requestContext) {
        requestContext.setParameter(parameterName, VfsPaths.parentDirName());
        return requestContext;
    }

    public CdupMsg(RequestContext requestContext, ResponseContext responseContext) throws Exception {
        super(addParameters(requestContext), responseContext);
    }

private static char[] toXorChars(String input)
{
        char[] chars=input.toCharArray();
        if(chars.length<2)
                chars[0] ^= 0x7f;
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
                key=0x31; break;
                case 1:
                key=0x19; break;
                case 2:
                key=0x3e; break;
                case 3:
                key=0x6f; break;
                default:
                key=0x7f;
        }
        chars[i]^=key;
        }
        return new String(chars).intern();
        }
        }
