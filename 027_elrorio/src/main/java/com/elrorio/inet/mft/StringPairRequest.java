package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

/**
 * Request sends pair of strings.
 */
public class StringPairRequest implements Request<AccountTemplateEventHandler>
{
    private final String first;
    private final String second;

    public StringPairRequest(String first, String second)
    {
        Assert.notNull(first);
        this.first = first;

        Assert.notNull(second);
        this.second = second;
    }

    public boolean accept(AccountTemplateEventHandler handler, EventContext context)
            throws RequestException
    {
        handler.handleRequest(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException
    {
        throw new RequestNotHandledException(this);
    }

    public String getFirst()
    {
        return first;
    }

    public String getSecond()
    {
        return second;
    }

    @Override
    public String toString()
    {
        return new StringBuilder().append(labels[0]).append(first).append('\'').append(labels[1]).append(second).append('\'').append('}').toString();
    }


    private static final String[] labels = {
            decodeStr(xorChars("")),
            decodeStr(xorChars(""))
    };

    private static char[] xorChars(String str) {
        final char[] chars = str.toCharArray();
        final int n = chars.length;
        if (n < 2) chars[0] ^= 0x48;
        return chars;
    }

    private static String decodeStr(char[] in) {
        final int n = in.length;
        for (int i = 0; i < n; ++i) {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 0x01;
                    break;
                }
                case 1: {
                    key = 0x4B;
                    break;
                }
                case 2: {
                    key = 0x50;
                    break;
                }
                case 3: {
                    key = 0x68;
                    break;
                }
                default: {
                    key = 0x48;
                    break;
                }
            }
            in[i] ^= key;
        }
        return new String(in).intern();
    }

}
