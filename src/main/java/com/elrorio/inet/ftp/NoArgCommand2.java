package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.event.EventHandler;

public final class NoArgCommand2 extends Command
{
    private static final String commandName = xorToString(toXorChars(""));

    public NoArgCommand2(ConnectionContext connection)
    {
        super(connection);
    }

    public String getName()
    {
        return commandName;
    }

    public String getParametersString()
    {
        return "";
    }

    protected void accept(EventHandler eventHandler)
    {
        ((NoArgCommandHandler)eventHandler).handle(this);
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = ((char) (chars[0] ^ 70));
        }
        return chars;
    }


    private static String xorToString(char[] xored) {
        char[] result = xored;
        int position = 0;

        for (int length = result.length; (position = position) < length; ++position)
        {
            char[] chars = result;
            int index = position;
            int key = (char) chars[index];
            switch (position % 5)
            {
                case 0:
                    key = ((char) (key ^ 58));
                    break;
                case 1:
                    key = ((char) (key ^ 47));
                    break;
                case 2:
                    key = ((char) (key ^ 14));
                    break;
                case 3:
                    key = ((char) (key ^ 105));
                    break;
                default:
                    key = ((char) (key ^ 70));
            }
            chars[index] = (char) key;
        }
        String pooled = new String(result);
        return pooled.intern();
    }
}
