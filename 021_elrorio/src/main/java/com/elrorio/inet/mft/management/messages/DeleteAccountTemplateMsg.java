package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class DeleteAccountTemplateMsg extends ManagerMsg
{
    private final String domainName;
    private final String templateName;
    private static final String[] encodedStrings = 
    {
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars(""))
    };


    public static DeleteAccountTemplateMsg createOutgoing(Session session, String domainName, String templateName)
    {
        return new DeleteAccountTemplateMsg(session, (new GetIdRequest(session)).fire().getId(), domainName, templateName);
    }

    public DeleteAccountTemplateMsg(Session session, long id, String domainName, String templateName)
    {
        super(session, id);
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(templateName);
        this.templateName = templateName;
    }

    public String getDomainName()
    {
        return domainName;
    }

    public String getTemplateName()
    {
        return templateName;
    }

    @Override
    public String getName()
    {
        return encodedStrings[3];
    }

    @Override
    public String getParametersString()
    {
        return encodedStrings[1] + id + encodedStrings[2] + domainName + encodedStrings[0] + templateName;
    }

    @Override
    protected void accept(EventHandler handler)
    {
        ((Handler)handler).handle(this);
    }

    // Helpers that decode the obfuscated string constants
    private static char[] xorChars(String s)
    {
        final char[] result = s.toCharArray();
        int len = result.length;
        if(len < 2)
        {
            result[0] ^= 37;
        }

        return result;
    }

    private static String decodeString(char[] input)
    {
        for(int i = 0,
            len = input.length; len > i; i++)
        {
            switch(i % 5)
            {
                case 0: input[i] ^= 34;
                        break;
                case 1: input[i] ^= 116;
                        break;
                case 2: input[i] ^= 50;
                        break;
                case 3: input[i] ^= 20;
                        break;
                default: input[i] ^= 37;
            }
        }
        return (new String(input)).intern();
    }

    public interface Handler extends EventHandler {
        void handle(DeleteAccountTemplateMsg event);
    }
}
