package com.elrorio.inet.mft.events;

import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class TradingPartnerDeletedEvent implements Event<TradingPartnerDeletedEvent$Handler> {

    private final String partnerName;

    public TradingPartnerDeletedEvent(String partnerName) {
        Assert.notNull(partnerName);
        this.partnerName = partnerName;
    }

    @Override
    public void accept(TradingPartnerDeletedEvent$Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    public String getPartnerName() {
        return partnerName;
    }

    @Override
    public String toString() {

        return new StringBuilder(label).append(partnerName).append('\'').append('}').toString();

    }

    private static final String label = decodeString(xorChars(""));

    private static char[] xorChars(String origin) {
        char[] chars = origin.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 96;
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
                    c = (char) (c ^ 77);
                    break;

                case 1:
                    c = (char) (c ^ 102);
                    break;

                case 2:
                    c = (char) (c ^ 117);
                    break;

                case 3:
                    c = (char) (c ^ 43);
                    break;

                default:
                    c = (char) (c ^ 96);
                    break;
            }
            cArray[i] = c;
        }

        return new String(cArray).intern();
    }
}
