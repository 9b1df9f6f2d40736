package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class ManagementAccessConfigRequest implements Request<ManagementAccessConfigRequestHandler> {

    private final ManagementAccessServiceConfiguration configuration;

    public ManagementAccessConfigRequest(ManagementAccessServiceConfiguration configuration)
    {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public boolean accept(ManagementAccessConfigRequestHandler handler, EventContext context) throws RequestException
    {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException
    {
        throw new RequestNotHandledException(this);
    }

    public ManagementAccessServiceConfiguration getConfiguration()
    {
        return configuration;
    }

    @Override
    public String toString() {
        return prefix + configuration + '}';
    }

    private static final String prefix = decodeStr(xorChars(""));

    private static char[] xorChars(final String str) {
        final char [] chars = str.toCharArray();
        final int n = chars.length;
        if (n < 2) chars[0] ^= 8;
        return chars;
    }

    private static String decodeStr(char[] in) {
        final int n = in.length;
        for (int i = 0; i < n; ++i) {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 0x57;
                    break;
                }
                case 1: {
                    key = 0x35;
                    break;
                }
                case 2: {
                    key = 0x10;
                    break;
                }
                case 3: {
                    key = 0x13;
                    break;
                }
                default: {
                    key = 0x08;
                    break;
                }
            }
            in[i] ^= key;
        }
        return new String(in).intern();
    }
}
