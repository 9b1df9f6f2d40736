package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class ParameterMessage extends Command
{

    public ParameterMessage(ConnectionContext connectioncontext, String s)
    {
        super(connectioncontext);
        Assert.isValidString(s);
        parameter = s;
    }

    public String getParameter()
    {
        return parameter;
    }

    @Override
    public String getName()
    {
        return strings[0];
    }

    @Override
    public String getParametersString()
    {
        return strings[1] + parameter;
    }

    @Override
    protected void accept(EventHandler eventhandler)
    {
        ((ValueMessageHandler)eventhandler).handle(this);
    }

    private static char[] toKeyChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= 0x38;
        return ac;
    }

    // XORs each character with one of five key values chosen by its position
    private static String decrypt(char ac[])
    {
        int i = 0;
        for(int j = ac.length; j > i; i++)
            ac[i] ^= i % 5 != 0 ? ((char) (i % 5 != 1 ? ((char) (i % 5 != 2 ? ((char) (i % 5 != 3 ? 56 : 25)) : 34)) : 108)) : 47;

        return (new String(ac)).intern();
    }

    private final String parameter;
    private static final String strings[];

    static 
    {
    	String as[] = new String[2];
    	as[0] = decrypt(toKeyChars(""));
    	as[1] = decrypt(toKeyChars(""));
    	strings = as;
    }
}
