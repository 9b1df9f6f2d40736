package com.elrorio.inet.mft.events;

import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

/**
 * This class specifies the event which gets fired when a domain's description is changed
 */
public class DomainDescriptionChangedEvent implements Event<DomainDescriptionChangedEvent.Handler> {

    private final String domainName;
    private final String description;

    public DomainDescriptionChangedEvent(String domainName, String description) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(description);
        this.description = description;
    }

    public void accept(Handler handler, EventContext context) {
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
        return new StringBuilder().append(labels[0]).append(domainName).append('\'').append(labels[1]).append(description).append('\'').append('}').toString();
    }

    // === Handler

    public interface Handler extends EventHandler {
        void handle(DomainDescriptionChangedEvent event, EventContext context);
    }

    private static final String[] labels;

    static {
        labels = new String[]{decode(prepare("")), decode(prepare(""))};
    }

    // Reverses the XOR masking applied to string constants.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5f;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 55;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
