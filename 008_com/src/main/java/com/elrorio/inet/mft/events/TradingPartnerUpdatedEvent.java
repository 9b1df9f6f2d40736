package com.elrorio.inet.mft.events;

import com.elrorio.inet.filetransfer.TradingPartner;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class TradingPartnerUpdatedEvent implements Event<TradingPartnerUpdatedEvent.Handler> {

    private final TradingPartner partner;
    private static final String PREFIX = decode(toChars(""));

    public TradingPartnerUpdatedEvent(TradingPartner partner) {
        Assert.notNull(partner);
        this.partner = partner;
    }

    public TradingPartner getPartner() {
        return partner;
    }

    @Override
    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    @Override
    public String toString() {
        return PREFIX + partner +
                '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3a;
        }
        return chars;
    }

    // Unmasks a stored string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 11;
                    break;
                default:
                    key = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(TradingPartnerUpdatedEvent event, EventContext context);
    }
}
