package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class EmailFileDownloadMsg extends WebHttpMsg
{
    //~ Instance fields --------------------------------------------------------

    private final EventContext domain;

    //~ Static fields/initializers ---------------------------------------------

    private static final String PARAM_ID = xorDecode(stringToChars(""));

    private static final String[] labels = {xorDecode(stringToChars("")),xorDecode(stringToChars(""))};
    

    //~ Constructors -----------------------------------------------------------

    public EmailFileDownloadMsg(
       Session session, RequestContext requestContext, ResponseContext responseContext, EventContext domain)
    {
        super(session,requestContext, responseContext);
        Assert.notNull(domain);
        this.domain = domain;
    }

    //~ Methods ----------------------------------------------------------------

    public String getName()
    {
        return labels[0];
    }

    public String getId()
    {
        return requestContext.getParameter(PARAM_ID);
    }

    public EventContext getDomain()
    {
        return domain;
    }

    public String getParametersString()
    {
        return labels[1] + getId();
    }

    protected void accept(EventHandler eventHandler)
    {
        ((EmailFileDownloadMsg$Handler) eventHandler).handle(this);
    }

    // single-character strings get an extra XOR before decoding
    private static char[] stringToChars(String s){
        char[]b=s.toCharArray();
        if(b.length<2){
            b[0]^=59;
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
                    controlByte = 101;
                    break;
                case 1:
                    controlByte = 63;
                    break;
                case 2:
                    controlByte = 19;
                    break;
                case 3:
                    controlByte = 116;
                    break;
                default:
                    controlByte = 59;
            }

            int key = controlByte;
            buffer[position] = (char)(current ^ key);
            ++index;
        }

        return (new String(chars1)).intern();
    }

}
