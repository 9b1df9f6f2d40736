package com.elrorio.inet;

import com.elrorio.inet.stream.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class RangeParamEvent extends Command
{
    public RangeParamEvent(final Session session, final String description, final Long minValue, final Long maxValue)
    {
        super(session);
        Assert.isValidString(description);
        label = description;

        if(minValue != null)
        {
            Assert.inRangeInclusive(minValue, UnsignedInt.MIN_VALUE, maxValue, messages[4]);
        }
        if(maxValue != null)
        {
            Assert.greaterOrEqual(maxValue, UnsignedInt.MIN_VALUE, messages[4]);
        }

        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public String getLabel()
    {
        return label;
    }

    public Long getMinValue()
    {
        return minValue;
    }

    public Long getMaxValue()
    {
        return maxValue;
    }

    public String getName()
    {
        return messages[3];
    }

    public String getParametersString()
    {
        return messages[2] + label + messages[0] + minValue + messages[1] + maxValue;
    }

    protected void accept(final EventHandler eventHandler)
    {
        ((RangeParamEventHandler)eventHandler).handle(this);
    }

    private final String label;
    private final Long minValue;
    private final Long maxValue;
    private static final String messages[];
    private static char[] prepare(final String s)
    {
        final char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x63;
        return chars;
    }

    // Reverses the XOR obfuscation of string constants
    private static String decode(final char[] chars)
    {
        for(int j = 0, i = chars.length; i > j; j++)
        {
            final char[] c = chars;
            final int k = j;
            final char c1 = c[k];
            final int l;
            switch (j % 5)
            {
                case 0:
                    l = 36;
                    break;
                case 1:
                    l = 87;
                    break;
                case 2:
                    l = 8;
                    break;
                case 3:
                    l = 49;
                    break;
                default:
                    l = 99;
                    break;
            }
            c[k] = (char)(c1 ^ l);
        }
        return (new String(chars)).intern();
    }

    static 
    {
        final String as[] = new String[5];
        as[0] = decode(prepare(""));
        as[1] = decode(prepare(""));
        as[2] = decode(prepare(""));
        as[3] = decode(prepare(""));
        as[4] = decode(prepare(""));
        messages = as;
    }
}
