package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.message.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class PathCommand extends Message
{
    private final String path;
    private static final String[] strings = {xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    public PathCommand(Session aSessionCommands, String aPath)
    {
        super(aSessionCommands);

        Assert.isValidString(aPath);

        path = aPath;
    }

    public String getPath()
    {
        return path;
    }

    @Override
    public String getName()
    {
        return strings[1];
    }

    @Override
    public String getParametersString()
    {
        return strings[0] + path;
    }

    @Override
    protected void accept(EventHandler aHandler)
    {
        ((PathHandler)aHandler).handle(this);
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x4d);
        }
        return chars;
    }

    // Unmasks an embedded string literal with a five-character XOR key.
    private static String xorDecode(char[] chars) {
        int len = chars.length;
        for(int i = 0; i < len; i++) {
            chars[i] = (char)(chars[i] ^ (char)(i % 5 == 0 ? 0x38 : i % 5 == 1 ? 0x66 : i % 5 == 2 ? 0x09 :
                                                                                i % 5 == 3 ? 0x55 :
                                                                                             0x4D));
        }
        return new String(chars).intern();
    }
}
