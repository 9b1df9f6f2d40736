package com.elrorio.inet.mft.events;

import com.elrorio.inet.transfer.TradingPartner;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class TradingPartnerUpdatedEvent implements Event<TradingPartnerUpdatedEvent.Handler> {

    private final TradingPartner partner;
    private static final String prefix = decode(toChars(""));

    public TradingPartnerUpdatedEvent(TradingPartner partner) {
        Assert.notNull(partner);
        this.partner = partner;
    }

    @Override
	public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }
    
    public TradingPartner getPartner() {
		return partner;
	}
    
    public String getName() {
        return partner.getName();
    }

    public String getCompany() {
        return partner.getCompany();
    }

    public String getEmail() {
        return partner.getEmail();
    }

    public String getHost() {
        return partner.getHost();
    }

    public int getPort() {
        return partner.getPort();
    }

    public String getProtocol() {
        return partner.getProtocol();
    }

    public String getUsername() {
        return partner.getUsername();
    }

    public String getPassword() {
        return partner.getPassword();
    }

    @Override
    public String toString() {
        return prefix + partner +
                '}';
    }

    // Helpers for decoding the obfuscated string constant.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x25;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 50;
                    break;
                default:
                    key = 37;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
