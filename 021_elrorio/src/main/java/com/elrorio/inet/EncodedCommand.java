package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public abstract class EncodedCommand extends SessionRequest
{
    private final byte[] firstBytes;
    private final byte[] secondBytes;
    private final byte[] thirdBytes;
    private static final String[] strings = {xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    protected EncodedCommand(Session aSessionCommands, byte[] aFirstBytes, byte[] aSecondBytes, byte[] aThirdBytes)
    {
        super(aSessionCommands);

        Assert.notNull(aFirstBytes);
        firstBytes = aFirstBytes;

        Assert.notNull(aSecondBytes);
        secondBytes = aSecondBytes;

        Assert.notNull(aThirdBytes);
        thirdBytes = aThirdBytes;
    }

    public byte[] getFirstBytes()
    {
        return firstBytes;
    }

    public String getFirst()
    {
        return StringTools.decode(firstBytes, strings[0]);
    }

    public byte[] getSecondBytes()
    {
        return secondBytes;
    }

    public String getSecond()
    {
        return StringTools.decode(secondBytes, strings[0]);
    }

    public byte[] getThirdBytes()
    {
        return thirdBytes;
    }

    public String getThird()
    {
        return StringTools.decode(thirdBytes, strings[0]);
    }

    @Override
    public String getName()
    {
        return strings[1];
    }

    @Override
    public String getParametersString()
    {
        return strings[3] + requestId + strings[2] + getFirst() + strings[4] + getSecond() + strings[5] + getThird();
    }

    @Override
    protected void accept(EventHandler aHandler)
    {
        ((EncodedHandler)aHandler).handle(this);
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
            chars[i] = (char)(chars[i] ^ (char)(i % 5 == 0 ? 0x7F : i % 5 == 1 ? 0x6C : i % 5 == 2 ? 0x18 :
                                                                                i % 5 == 3 ? 0x7A :
                                                                                             0x4D));
        }
        return new String(chars).intern();
    }
}
