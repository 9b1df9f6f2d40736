package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.Connection2;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class EmailFileDownloadMsg extends WebHttpMsg {

    private static final String PARAM_ID = decodeString(toXorChars(""));
    private static final String PARAM_FILE_PASSWORD = decodeString(toXorChars(""));

    private final Domain domain;

    private static final String[] labels = new String[]{
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    public EmailFileDownloadMsg(Connection2 connection2, RequestContext requestContext, ResponseContext responseContext, EventContext eventContext) {
        super(connection2, requestContext, responseContext);
        Assert.notNull(eventContext);
        this.domain = (Domain) eventContext;
    }

    @Override
    public String getName() {
        return labels[0];
    }

    public Domain getDomain() {
        return domain;
    }

    public String getId() {
        return requestContext.getParameter(PARAM_ID);
    }

    public char[] getFilePassword() {
        String pwd = requestContext.getParameter(PARAM_FILE_PASSWORD);
        return pwd != null ? pwd.toCharArray() : new char[0];
    }

    @Override
    public String getParametersString() {
        return labels[1] + getId() ;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

private static char[] toXorChars(String input)
{
        char[] chars=input.toCharArray();
        if(chars.length<2)
                chars[0] ^= 0x26;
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
                key=0x51; break;
                case 1:
                key=0x67; break;
                case 2:
                key=0x7e; break;
                case 3:
                key=0x35; break;
                default:
                key=0x26;
        }
        chars[i]^=key;
        }
        return new String(chars).intern();
        }
        }
