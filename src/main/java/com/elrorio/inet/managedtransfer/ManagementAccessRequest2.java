package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ManagementAccessRequest2 implements Request<ManagementAccessHandler> {
    private final ManagementAccessServiceConfiguration configuration;
    private static final String prefix;

    static {
        prefix = decodeText(xorChars(""));
    }

    public ManagementAccessRequest2(ManagementAccessServiceConfiguration aConfiguration) {
        super();
        Assert.notNull(aConfiguration);
        this.configuration = aConfiguration;
    }

    public boolean accept(ManagementAccessHandler h, EventContext ctx) throws RequestException {
        h.handle(this, ctx);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public ManagementAccessServiceConfiguration getConfiguration() {
        return this.configuration;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(this.configuration);
        sb.append('}');
        return sb.toString();
    }

    // First step of decoding an obfuscated string constant.
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length<2)chars[0]^=0x3F;
        return chars;
    }

    // XORs each character with a key that repeats every five positions.
    private static String decodeText(char[] chars) {
        for(int i = 0; chars.length>i; i++)switch(i%5){default:chars[i] = (char)((chars[i]^0x3F));continue;case 0:chars[i] = (char)((chars[i]^0x14));continue;case 1:chars[i] = (char)((chars[i]^0x70));continue;case 2:chars[i] = (char)((chars[i]^0x5B));continue;case 3:chars[i] = (char)((chars[i]^0x58));break;
        }
        String s = new String(chars);
        return s.intern();
    }
}
