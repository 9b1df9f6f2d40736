package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class EmailFileMsg extends WebHttpMsg {

    private static final String
            PARAM_TO_ADDRESS = decodeString(toXorChars("")),
            PARAM_FROM_ADDRESS = decodeString(toXorChars("")),
            PARAM_SUBJECT = decodeString(toXorChars("")),
            PARAM_MESSAGE = decodeString(toXorChars("")),
            PARAM_EXPIRES = decodeString(toXorChars(""));

    private static final String EMAIL_SEPARATOR = decodeString(toXorChars(""));

    private static final String[] labels = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    public EmailFileMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    public Domain getDomain() {
        return (Domain) this.getEventContext().getEnclosedContext().getEnclosedContext();
    }

    @Override
    public String getName() {
        return labels[1];
    }

    public String[] getToAddresses() {
        String toAddress = requestContext.getParameter(PARAM_TO_ADDRESS);
        return toAddress != null ? StringTools.split(toAddress, EMAIL_SEPARATOR, false) : new String[0];
    }

    public String getFromAddress() {
        return requestContext.getParameter(PARAM_FROM_ADDRESS);
    }

    public String getSubject() {
        return requestContext.getParameter(PARAM_SUBJECT);
    }

    public String getMessage() {
        return requestContext.getParameter(PARAM_MESSAGE);
    }

    public String getExpires() {
        return requestContext.getParameter(PARAM_EXPIRES);
    }

    @Override
    public String getParametersString() {
        StringBuffer stringBuffer = new StringBuffer(labels[0]);
        String[] paths = getPathes();
        if (paths != null) {
            for(int i = 0; i < paths.length; i++) {
                if (i > 0) {
                    stringBuffer.append("");
                }
                stringBuffer.append(paths[i]);
            }
        }
        return stringBuffer.toString();
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }

private static char[] toXorChars(String input)
{
        char[] chars=input.toCharArray();
        if(chars.length<2)
                chars[0] ^= 0x77;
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
                key=0x74; break;
                case 1:
                key=0x42; break;
                case 2:
                key=0x33; break;
                case 3:
                key=0x75; break;
                default:
                key=0x77;
        }
        chars[i]^=key;
        }
        return new String(chars).intern();
        }
        }
