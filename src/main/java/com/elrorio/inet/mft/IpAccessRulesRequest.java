package com.elrorio.inet.mft;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

import java.util.Arrays;

public class IpAccessRulesRequest implements Request<IpAccessRulesRequestHandler>
{
    private final String name;

    private final IPAccessRule[] ipRules;

    public IpAccessRulesRequest(String name, IPAccessRule[] ipRules)
    {
        Assert.notNull(name);
        this.name = name;

        Assert.notNull(ipRules);
        this.ipRules = ipRules;
    }


    public boolean accept(IpAccessRulesRequestHandler handler, EventContext context) throws RequestException
    {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException
    {
        throw new RequestNotHandledException(this);
    }

    public String getName()
    {
        return name;
    }

    public IPAccessRule[] getIpRules()
    {
        return ipRules;
    }


    @Override
    public String toString()
    {
        return new StringBuilder().append(labels[1]).append(name).append('\'').append(labels[0]).append(Arrays.toString(ipRules)).append('}').toString();
    }

    private static final String[] labels = {
            decodeStr(xorChars("")),
            decodeStr(xorChars("")),
    };

    private static char[] xorChars(String str) {
        final char[] chars = str.toCharArray();
        final int n = chars.length;
        if (n < 2) chars[0] ^= 0x2A;
        return chars;
    }

    private static String decodeStr(char[] in) {
        final int n = in.length;
        for (int i = 0; i < n; ++i) {

            int key;
            switch (i % 5) {
                case 0: {
                    key = 0x2A;
                    break;
                }
                case 1: {
                    key = 0x32;
                    break;
                }
                case 2: {
                    key = 0x50;
                    break;
                }
                case 3: {
                    key = 0x47;
                    break;
                }
                default: {
                    key = 0x2A;
                    break;
                }
            }
            in[i] ^= key;
        }
        return new String(in).intern();
    }

}
