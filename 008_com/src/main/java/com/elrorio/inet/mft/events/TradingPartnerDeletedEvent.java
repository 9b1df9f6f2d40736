package com.elrorio.inet.mft.events;

import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class TradingPartnerDeletedEvent implements Event<TradingPartnerDeletedEvent.Handler> {

    private final String partnerName;
    private static final String PREFIX = decode(toChars(""));

    public TradingPartnerDeletedEvent(String partnerName) {
        Assert.notNull(partnerName);
        this.partnerName = partnerName;
    }

    public String getPartnerName() {
        return partnerName;
    }

    @Override
    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    @Override
    public String toString() {
        return PREFIX + partnerName + '\'' +
                '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xc;
        }
        return chars;
    }

    // Unmasks a stored string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(TradingPartnerDeletedEvent event, EventContext context);
    }
}
