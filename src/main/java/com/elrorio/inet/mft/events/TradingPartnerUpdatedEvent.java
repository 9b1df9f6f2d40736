package com.elrorio.inet.mft.events;

import com.elrorio.inet.mft.TradingPartner;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class TradingPartnerUpdatedEvent implements Event<TradingPartnerUpdatedEvent$Handler> {

    private final TradingPartner partner;

    public TradingPartnerUpdatedEvent(TradingPartner partner) {
        Assert.notNull(partner);
        this.partner = partner;
    }

    @Override
    public void accept(TradingPartnerUpdatedEvent$Handler handler, EventContext context) {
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

        return new StringBuilder(label).append(partner).append('\'').append('}').toString();

    }

    private static final String label = decodeString(xorChars(""));

    private static char[] xorChars(String origin) {
        char[] chars = origin.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 68;
        }
        return chars;
    }

    // Reverses the XOR masking of a label, cycling through five keys.
    private static String decodeString(char[] chars) {
        char[] cArray;
        int byte0 = (cArray = chars).length;
        for (int i = 0; i < byte0; i++) {
            char c = cArray[i];
            switch (i % 5) {
                case 0:
                    c = (char) (c ^ 25);
                    break;

                case 1:
                    c = (char) (c ^ 116);
                    break;

                case 2:
                    c = (char) (c ^ 41);
                    break;

                case 3:
                    c = (char) (c ^ 51);
                    break;

                default:
                    c = (char) (c ^ 68);
                    break;
            }
            cArray[i] = c;
        }

        return new String(cArray).intern();
    }

}
