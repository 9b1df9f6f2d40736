package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public final class IntEvent
        extends AbstractEvent
{

    private int value;

    public IntEvent(EventContext ctx)
    {
        super(ctx);
    }

    public int getValue()
    {
        return value;
    }

    public void setValue(int value)
    {
        Assert.greaterOrEqual(value, 0L, str );

        this.value = value;
        setHandled();
    }

    public IntEvent dispatch() throws HandleException
    {
        iterateHandlers();
        assertHandled();
        return this;
    }

    @Override
    protected void accept(EventHandler handler)
    {
        ((IntEventHandler) handler).handle(this);
    }



    private static final String str = decode(decodeChars(""));

    private static char[] decodeChars(String str) {
        char[] arr = str.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 6;
        }
        return arr;
    }

    private static String decode(char[] chars) {
        char[] temp = chars;
        for (int i = 0, s = temp.length; i < s; i++) {
            temp[i] ^= getLetter(i % 5);
        }
        return new String(temp).intern();

    }

    private static char getLetter(int index) {
        switch (index) {
            case 0:
                return 83;
            case 1:
                return (char) 34;
            case 2:
                return 44;
            case 3:
                return (char) 3;
        }
        return (char) 6;
    }




}
