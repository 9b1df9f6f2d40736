package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class DeleteAccountMsg extends ManagerMsg
{
    private final String domainName;
    private final String accountName;
    private static final String[] encodedStrings = 
    {
       decodeString(xorChars("")),
       decodeString(xorChars("")),
       decodeString(xorChars("")),
       decodeString(xorChars(""))
    };
    
    public static DeleteAccountMsg createOutgoing(Session session, String domainName, String accountName)
    {
        return new DeleteAccountMsg(session, (new GetIdRequest(session)).fire().getId(), domainName, accountName);
    }
    
    public DeleteAccountMsg(Session session, long id, String domainName, String accountName)
    {
        super(session, id);
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(accountName);
        this.accountName = accountName;
    }

    public String getDomainName()
    {
        return domainName;
    }

    public String getAccountName()
    {
        return accountName;
    }

    @Override
    public String getName()
    {
        return encodedStrings[0];
    }

    @Override
    public String getParametersString()
    {
        return encodedStrings[2] + id + encodedStrings[3] + domainName + encodedStrings[1] + accountName;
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
            result[0] ^= 54;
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
                case 0: input[i] ^= 12;
                        break;
                case 1: input[i] ^= 4;
                        break;
                case 2: input[i] ^= 49;
                        break;
                case 3: input[i] ^= 80;
                        break;
                default: input[i] ^= 54;
            }
        }
        return (new String(input)).intern();
    }

    public interface Handler extends EventHandler {
        void handle(DeleteAccountMsg event);
    }
}
