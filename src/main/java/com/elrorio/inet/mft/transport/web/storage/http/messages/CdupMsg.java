package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.vfs.VirtualPaths;

public class CdupMsg extends CwdMsg
{
    //~ Static fields/initializers ---------------------------------------------

    private static final String parameterName = xorDecode(stringToChars(""));

    //~ Constructors -----------------------------------------------------------

    public CdupMsg(RequestContext requestContext, ResponseContext responseContext) throws Exception
    {
        super(addParameters(requestContext), responseContext);
    }

    //~ Methods ----------------------------------------------------------------

    private static RequestContext addParameters(RequestContext requestContext)
    {
        requestContext.setParameter(parameterName, VirtualPaths.parentDir());
        return requestContext;
    }

    // single-character strings get an extra XOR before decoding
    private static char[] stringToChars(String s){
        char[]b=s.toCharArray();
        if(b.length<2){
            b[0]^=22;
        }
        return b;
    }

    // XOR each character with a rotating five-value key
    private static String xorDecode(char[] chars) {
        char[] chars1 = chars;
        int length = chars.length;
        int index = 0;
        while(length > index) {
            int controlByte;
            char[] buffer = chars1;
            int position = index;
            char current = buffer[position];
            switch(index % 5) {
                case 0:
                    controlByte = 33;
                    break;
                case 1:
                    controlByte = 6;
                    break;
                case 2:
                    controlByte = 88;
                    break;
                case 3:
                    controlByte = 90;
                    break;
                default:
                    controlByte = 22;
            }

            int key = controlByte;
            buffer[position] = (char)(current ^ key);
            ++index;
        }

        return (new String(chars1)).intern();
    }

}
