package com.elrorio.inet.mft.events;

import com.elrorio.inet.mft.Domain;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class DomainCreatedEvent implements Event<DomainCreatedEvent$Handler> {

    private final Domain domain;
    private final boolean applicationStart;

    public DomainCreatedEvent(Domain domain, boolean applicationStart) {
        Assert.notNull(domain);
        this.domain = domain;
        this.applicationStart = applicationStart;
    }

    @Override
    public void accept(DomainCreatedEvent$Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    public Domain getDomain() {
        return domain;
    }

    public boolean isApplicationStart() {
        return applicationStart;
    }

    @Override
    public String toString() {

        return new StringBuilder(labels[1]).append(domain).append(labels[0]).append(applicationStart).append('}').toString();

    }

    private static final String[] labels = new String[]{
        decodeString(xorChars("")),
        decodeString(xorChars(""))
    };

    private static char[] xorChars(String origin) {
        char[] chars = origin.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 24;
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
                    c = (char) (c ^ 75);
                    break;

                case 1:
                    c = (char) (c ^ 20);
                    break;

                case 2:
                    c = (char) (c ^ 103);
                    break;

                case 3:
                    c = (char) (c ^ 90);
                    break;

                default:
                    c = (char) (c ^ 24);
                    break;
            }
            cArray[i] = c;
        }

        return new String(cArray).intern();
    }

    public static int instanceCount = 0;
}
