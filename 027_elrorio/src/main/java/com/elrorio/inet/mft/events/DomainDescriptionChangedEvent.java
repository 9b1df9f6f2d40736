package com.elrorio.inet.mft.events;

import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class DomainDescriptionChangedEvent implements Event<DomainDescriptionChangedEvent$Handler> {

    private final String domainName;
    private final String description;

    public DomainDescriptionChangedEvent(String domainName, String description) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(description);
        this.description = description;
    }

    @Override
    public void accept(DomainDescriptionChangedEvent$Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    public String getDomainName() {
        return domainName;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {

        return new StringBuilder(labels[1]).append(domainName).append('\'').append(labels[0]).append(description)
            .append('\'').append('}').toString();

    }

    private static final String[] labels = new String[]{
        decodeString(xorChars("")),
        decodeString(xorChars(""))
    };

    private static char[] xorChars(String origin) {
        char[] chars = origin.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 94;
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
                    c = (char) (c ^ 74);
                    break;

                case 1:
                    c = (char) (c ^ 30);
                    break;

                case 2:
                    c = (char) (c ^ 42);
                    break;

                case 3:
                    c = (char) (c ^ 14);
                    break;

                default:
                    c = (char) (c ^ 94);
                    break;
            }
            cArray[i] = c;
        }

        return new String(cArray).intern();
    }
}
