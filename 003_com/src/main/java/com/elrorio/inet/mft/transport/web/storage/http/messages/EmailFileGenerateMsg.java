package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class EmailFileGenerateMsg extends WebHttpMsg {

    private static final String PARAM_RECIPIENT = decodeString(toXorChars(""));
    private static final String PARAM_MESSAGE = decodeString(toXorChars(""));
    private static final String PARAM_EXPIRES = decodeString(toXorChars(""));

    private final Domain domain;

    private static final String[] labels = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    public EmailFileGenerateMsg(RequestContext requestContext, ResponseContext responseContext, Domain domain) {
        super(requestContext, responseContext);
        Assert.notNull(domain);
        this.domain = domain;
    }

    @Override
    public String getName() {
        return labels[0];
    }

    public Domain getDomain() {
        return domain;
    }

    public String   getRecipient() {
        return requestContext.getParameter(PARAM_RECIPIENT);
    }

    public String getExpires() {
        return requestContext.getParameter(PARAM_EXPIRES);
    }

    public String getMessage() {
        return requestContext.getParameter(PARAM_MESSAGE);
    }

    @Override
    public String getParametersString() {
        StringBuffer stringBuffer = new StringBuffer(labels[1]);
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
                chars[0] ^= 0x5e;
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
                key=0x22; break;
                case 1:
                key=0x7b; break;
                case 2:
                key=0x03; break;
                case 3:
                key=0x56; break;
                default:
                key=0x5e;
        }
        chars[i]^=key;
        }
        return new String(chars).intern();
        }
        }
