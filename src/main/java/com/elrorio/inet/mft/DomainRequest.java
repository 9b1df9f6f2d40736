package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class DomainRequest implements Request<DomainRequestHandler> {

    private final Domain domain;

    public DomainRequest(final Domain domain)
    {
        Assert.notNull(domain);
        this.domain = domain;
    }

    public boolean accept(DomainRequestHandler handler, EventContext context) throws RequestException
    {
        handler.handleRequest(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException
    {
        throw new RequestNotHandledException(this);
    }

    public Domain getDomain()
    {
        return domain;
    }

    @Override
    public String toString()
    {
        return prefix + domain + '}';
    }

    private static final String prefix = decodeStr(xorChars(""));

    private static char[] xorChars(final String str) {
        final char[] chars = str.toCharArray();
        final int n = chars.length;
        if (n < 2) chars[0] ^= 0x4B;
        return chars;
    }

    private static String decodeStr(char[] in) {
        final int n = in.length;
        for (int i = 0; i < n; ++i) {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 0x69;
                    break;
                }
                case 1: {
                    key = 0x60;
                    break;
                }
                case 2: {
                    key = 0x43;
                    break;
                }
                case 3: {
                    key = 0x59;
                    break;
                }
                default: {
                    key = 0x4B;
                    break;
                }
            }
            in[i] ^= key;
        }
        return new String(in).intern();
    }

}
