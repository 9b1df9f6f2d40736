package com.elrorio.inet.managedtransfer;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class IPAccessRulesRequest implements Request<IPAccessRulesHandler> {
    private final String address;
    private final IPAccessRule[] rules;
    private static final String[] strings;

    static {
        strings = new String[]{decodeText(xorChars("")), decodeText(xorChars(""))};
    }

    public IPAccessRulesRequest(String address, IPAccessRule[] rules) {
        super();
        Assert.notNull(address);
        this.address = address;
        Assert.notNull(rules);
        this.rules = rules;
    }

    public boolean accept(IPAccessRulesHandler handler, EventContext ctx) throws RequestException {
        handler.handle(this, ctx);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getAddress() {
        return this.address;
    }

    public IPAccessRule[] getRules() {
        return this.rules;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(strings[0]);
        sb.append(this.address);
        sb.append('\'');
        sb.append(strings[1]);
        sb.append(ArrayTools.toString(this.rules));
        sb.append('}');
        return sb.toString();
    }

    // First step of decoding an obfuscated string constant.
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length<2)chars[0]^=0x7F;
        return chars;
    }

    // XORs each character with a key that repeats every five positions.
    private static String decodeText(char[] chars) {
        for(int i = 0; chars.length>i; i++)switch(i%5){default:chars[i] = (char)((chars[i]^0x7F));continue;case 0:chars[i] = (char)((chars[i]^0x56));continue;case 1:chars[i] = (char)((chars[i]^0x27));continue;case 2:chars[i] = (char)((chars[i]^0x2D));continue;case 3:chars[i] = (char)((chars[i]^0x48));break;
        }
        String s = new String(chars);
        return s.intern();
    }
}
