package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class PathCommand extends Command
{
    private final String path;

    private static final String[] strings = new String[]{
            xorToString(toXorChars("")),
            xorToString(toXorChars(""))
    };

    public PathCommand(ConnectionContext connection, String path)
    {
        super(connection);
        Assert.notNull(path);
        this.path = path;
    }

    public String getPath()
    {
        return path;
    }

    public String getName()
    {
        return strings[0];
    }

    public String getParametersString()
    {
        return strings[1];
    }

    protected void accept(EventHandler eventHandler)
    {
        ((PathCommandHandler)eventHandler).handle(this);
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = ((char) (chars[0] ^ 95));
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
                    key = ((char) (key ^ 22));
                    break;
                case 1:
                    key = ((char) (key ^ 58));
                    break;
                case 2:
                    key = ((char) (key ^ 46));
                    break;
                case 3:
                    key = ((char) (key ^ 19));
                    break;
                default:
                    key = ((char) (key ^ 95));
            }
            chars[index] = (char) key;
        }
        String pooled = new String(result);
        return pooled.intern();
    }
}
