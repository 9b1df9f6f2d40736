package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class PrepareUploadMsg extends WebHttpMsg
{
    //~ Static fields/initializers ---------------------------------------------

    private static final String parameterName = xorDecode(stringToChars(""));

    //~ Constructors -----------------------------------------------------------

    public PrepareUploadMsg(RequestContext requestContext, ResponseContext responseContext)
        throws Exception
    {
        super(requestContext, responseContext);
    }

    //~ Methods ----------------------------------------------------------------

    public String getName()
    {
        return parameterName;
    }

    protected void accept(EventHandler eventHandler)
    {
        ((PrepareUploadMsg$Handler)eventHandler).handle(this);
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
                    controlByte = 105;
                    break;
                case 1:
                    controlByte = 86;
                    break;
                case 2:
                    controlByte = 15;
                    break;
                case 3:
                    controlByte = 67;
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
