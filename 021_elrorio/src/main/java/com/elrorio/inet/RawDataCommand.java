package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public class RawDataCommand extends Packet
{
    private final byte[] data;
    private static final String[] strings = {xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    public RawDataCommand(Session aSessionCommands, long aSequence, byte[] aData)
    {
        super(aSessionCommands, aSequence);
        Assert.notNull(aData);

        data = aData;
    }

    public byte[] getData()
    {
        return data;
    }

    @Override
    public String getName()
    {
        return strings[2];
    }

    @Override
    public String getParametersString()
    {
        return strings[1] + sequence + strings[0] + new HexFormat().format(data);
    }

    @Override
    protected void accept(EventHandler aHandler)
    {
        ((RawDataHandler)aHandler).handle(this);
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x3c);
        }
        return chars;
    }

    // Unmasks an embedded string literal with a five-character XOR key.
    private static String xorDecode(char[] chars) {
        int len = chars.length;
        for(int i = 0; i < len; i++) {
            chars[i] = (char)(chars[i] ^ (char)(i % 5 == 0 ? 0x37 : i % 5 == 1 ? 0x35 : i % 5 == 2 ? 0x52 :
                                                                                i % 5 == 3 ? 0x58 :
                                                                                             0x3C));
        }
        return new String(chars).intern();
    }
}
