package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.protocol.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class RangeCommand extends Command
{
    private final String path;
    private final Long start;
    private final Long end;

    private static final String[] strings = new String[]{
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars(""))
    };

    public RangeCommand(ConnectionContext connection, String path, Long start, Long end)
    {
        super(connection);
        Assert.isValidString(path);
        this.path = path;
        if(start != null)
        {
            Assert.inRangeInclusive(start, 0L, end, strings[1]);
        }
        if(end != null)
        {
            Assert.greaterOrEqual(end, 0L, strings[1]);
        }
        this.start = start;
        this.end = end;
    }

    public String getPath()
    {
        return path;
    }

    public Long getStart()
    {
        return start;
    }

    public Long getEnd()
    {
        return end;
    }

    public String getName()
    {
        return strings[0];
    }

    public String getParametersString()
    {
        return strings[3] + path + strings[2] + start + strings[4] + end;
    }

    protected void accept(EventHandler eventHandler)
    {
        ((RangeCommandHandler)eventHandler).handle(this);
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
        {
            chars[0] = ((char) (chars[0] ^ 106));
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
                    key = ((char) (key ^ 96));
                    break;
                case 1:
                    key = ((char) (key ^ 89));
                    break;
                case 2:
                    key = ((char) (key ^ 101));
                    break;
                case 3:
                    key = ((char) (key ^ 54));
                    break;
                default:
                    key = ((char) (key ^ 106));
            }
            chars[index] = (char) key;
        }
        String pooled = new String(result);
        return pooled.intern();
    }
}
