package com.elrorio.inet.mft.events;

import com.elrorio.inet.mft.Domain;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class DomainDeletedEvent implements Event<DomainDeletedEvent$Handler> {

    private final Domain domain;

    public DomainDeletedEvent(Domain domain) {
        Assert.notNull(domain);
        this.domain = domain;
    }

    @Override
    public void accept(DomainDeletedEvent$Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    public Domain getDomain() {
        return domain;
    }

    @Override
    public String toString() {

        return new StringBuilder(label).append(domain).append('}').toString();

    }

    private static final String label = decodeString(xorChars(""));

    private static char[] xorChars(String origin) {
        char[] chars = origin.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 3;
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
                    c = (char) (c ^ 89);
                    break;

                case 1:
                    c = (char) (c ^ 112);
                    break;

                case 2:
                    c = (char) (c ^ 81);
                    break;

                case 3:
                    c = (char) (c ^ 89);
                    break;

                default:
                    c = (char) (c ^ 3);
                    break;
            }
            cArray[i] = c;
        }

        return new String(cArray).intern();
    }
}
