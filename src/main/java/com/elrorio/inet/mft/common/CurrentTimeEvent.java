/*
 * An event that carries only its context and the creation time recorded by AbstractDomainEvent,
 * delivered to handlers of its nested Handler type. getHelp wraps a resource name in a new
 * Resources object on each call; the name is decoded once when the class loads. accept casts each
 * handler to Handler before calling it.
 */
package com.elrorio.inet.mft.common;

import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class CurrentTimeEvent extends AbstractDomainEvent {
    public interface Handler extends EventHandler {
        void handle(CurrentTimeEvent event);
    }

    public static Resources getHelp() {
        return new Resources(helpResource);
    }

    /**
     * Assigned by the static initializer below, which completes during class initialization,
     * before getHelp can run.
     */
    private static final String helpResource;

    static {
        String encoded = "";
        String decoded = decodeString(toKeyChars(encoded));

        helpResource = decoded;
    }

    public CurrentTimeEvent(EventContext context) {
        super(context);
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    /**
     * For input shorter than two characters, the first character is also XORed with 2, matching
     * the fifth key slot.
     */
    private static char[] toKeyChars(String value){
        char[] chars = value.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 2;
        return chars;
    }

    // XOR-decodes the characters in place with a repeating five-value key
    private static String decodeString(char[] chars){
        int length = chars.length;
        int index = 0;
        for(; length > index; index++)
            chars[index] ^= index % 5 == 0 ? (char)82 : index % 5 == 1 ? (char)95 : index % 5 == 2 ? (char)85 : index % 5 == 3 ? (char)43 : (char)2;

        // Interning lets equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
