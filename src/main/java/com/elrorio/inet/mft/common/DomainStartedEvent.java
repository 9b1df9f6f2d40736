/*
 * An event for a Domain that has started, delivered to handlers of its nested Handler type. The
 * constructor accepts only a Domain, so the cast in AbstractDomainEvent.getDomain always succeeds
 * for this event. getHelp wraps a resource name, decoded once at class load, in a new Resources
 * object on each call.
 */
package com.elrorio.inet.mft.common;

import com.elrorio.inet.filetransfer.Domain;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventHandler;

/**
 * Event that's fired after a Domain has started.
 */
public final class DomainStartedEvent extends AbstractDomainEvent {
    public interface Handler extends EventHandler {
        void handle(DomainStartedEvent event);
    }

    public static Resources getHelp() {
        return new Resources(helpResource);
    }

    private static final String helpResource;

    static {
        String encoded = "";
        String decoded = decodeString(toKeyChars(encoded));

        helpResource = decoded;
    }

    public DomainStartedEvent(Domain context) {
        super(context);
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    /**
     * For input shorter than two characters, the first character is also XORed with 57, the fifth
     * key slot's value.
     */
    private static char[] toKeyChars(String value){
        char[] chars = value.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 57;
        return chars;
    }

    // XOR-decodes the characters in place with a repeating five-value key
    private static String decodeString(char[] chars){
        int length = chars.length;
        int index = 0;
        for(; length > index; index++)
            chars[index] ^= index % 5 == 0 ? (char)101 : index % 5 == 1 ? (char)76 : index % 5 == 2 ? (char)80 : index % 5 == 3 ? (char)126 : (char)57;

        // Interning lets equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
