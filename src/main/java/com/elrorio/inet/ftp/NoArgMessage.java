package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.event.EventHandler;

public final class NoArgMessage extends Command
{

    public NoArgMessage(ConnectionContext connectioncontext)
    {
        super(connectioncontext);
    }

    @Override
    public String getName()
    {
        return strings;
    }

    @Override
    public String getParametersString()
    {
        return "";
    }

    @Override
    protected void accept(EventHandler eventhandler)
    {
        ((NoArgMessageHandler)eventhandler).handle(this);
    }

    private static char[] toKeyChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
            ac[0] ^= 0x74;
        return ac;
    }

    // XORs each character with one of five key values chosen by its position
    private static String decrypt(char ac[])
    {
        int i = 0;
        for(int j = ac.length; j > i; i++)
            ac[i] ^= i % 5 != 0 ? ((char) (i % 5 != 1 ? ((char) (i % 5 != 2 ? ((char) (i % 5 != 3 ? 116 : 57)) : 83)) : 84)) : 25;

        return (new String(ac)).intern();
    }

    private static final String strings = decrypt(toKeyChars(""));
}
