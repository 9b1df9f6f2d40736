package com.elrorio.inet.mft.events;

import com.elrorio.inet.filetransfer.Domain;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

/**
 * This class specifies the event which is fired when {@link Domain} is removed
 */
public class DomainDeletedEvent implements Event<DomainDeletedEvent.Handler> {

    private final Domain domain;

    public DomainDeletedEvent(Domain domain) {
        Assert.notNull(domain);
        this.domain = domain;
    }

    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    public Domain getDomain() {
        return domain;
    }

    @Override
    public String toString() {
        return label + domain + '}';
    }

    // === Handler

    public interface Handler extends EventHandler {
        void handle(DomainDeletedEvent event, EventContext context);
    }

    private static final String label;

    static {
        label = decode(prepare(""));
    }

    // Reverses the XOR masking applied to string constants.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4a;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
