package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public class SlotEvent extends TimestampedEvent
{
    public static final int TYPE_5 = 5;
    public static final int TYPE_8 = 8;
    public static final int TYPE_7 = 7;
    public static final int TYPE_3 = 3;
    public static final int TYPE_1 = 1;
    public static final int TYPE_6 = 6;
    public static final int TYPE_4 = 4;
    public static final int TYPE_0 = 0;
    public static final int TYPE_2 = 2;
    public SlotEvent(final Session session, final long timestamp, final int slot)
    {
        super(session, timestamp);
        this.slot = slot;
    }

    public int getSlot()
    {
        return slot;
    }

    public String getName()
    {
        return messages[0];
    }

    public String getParametersString()
    {
        return messages[2] + timestamp + messages[1] + slot;
    }

    protected void accept(final EventHandler eventHandler)
    {
        ((SlotEventHandler)eventHandler).handle(this);
    }

    private final int slot;
    private static final String messages[];
    private static char[] prepare(final String s)
    {
        final char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x6c;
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
                    l = 76;
                    break;
                case 1:
                    l = 36;
                    break;
                case 2:
                    l = 40;
                    break;
                case 3:
                    l = 44;
                    break;
                default:
                    l = 108;
                    break;
            }
            c[k] = (char)(c1 ^ l);
        }
        return (new String(chars)).intern();
    }

    static 
    {
        final String as[] = new String[3];
        as[0] = decode(prepare(""));
        as[1] = decode(prepare(""));
        as[2] = decode(prepare(""));
        messages = as;
    }
}
