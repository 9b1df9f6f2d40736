package com.elrorio.inet.mft.events;

import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class TradingPartnerDeletedEvent implements Event<TradingPartnerDeletedEvent.Handler> {

    private final String partnerName;
    private static final String prefix = decode(toChars(""));

    public TradingPartnerDeletedEvent(String partnerName) {
        Assert.notNull(partnerName);
        this.partnerName = partnerName;
    }

    @Override
	public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }
    
    public String getPartnerName() {
		return partnerName;
	}
    
    @Override
    public String toString() {
        return prefix + partnerName + '\'' +
                '}';
    }

    // Helpers for decoding the obfuscated string constant.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xd;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
