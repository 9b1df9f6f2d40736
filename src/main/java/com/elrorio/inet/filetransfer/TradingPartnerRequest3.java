package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class TradingPartnerRequest3 implements Request<TradingPartnerRequestHandler2> {
    private final TradingPartner partner;
    private static final String LABEL = decode(toChars(""));

    public TradingPartnerRequest3(TradingPartner partner) {
        Assert.notNull(partner);
        this.partner = partner;
    }

    public boolean accept(TradingPartnerRequestHandler2 requestHandler, EventContext eventContext) throws RequestException {
        requestHandler.handleTradingPartner(this, eventContext);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public TradingPartner getPartner() {
        return partner;
    }

    @Override
    public String toString() {
        return LABEL + partner + '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xb;
        }
        return chars;
    }

    // Restores the obfuscated label text.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 29;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
