/*
 * Reports the outcome of a failover synchronization for a Domain to handlers of its nested Handler
 * type. It stores a success flag and an error message as given, with no checks, so the message can
 * be null. Unlike the other events in this package, the class isn't final; a subclass inherits
 * accept, which still casts every handler to this Handler. getHelp wraps a resource name decoded
 * once at class load in a new Resources object.
 */
package com.elrorio.inet.mft.common;

import com.elrorio.inet.filetransfer.Domain;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventHandler;

public class FailoverSynchronizationEvent extends AbstractDomainEvent {
    public interface Handler extends EventHandler {
        void handle(FailoverSynchronizationEvent event);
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

    private final boolean success;
    private final String errorMessage;

    public FailoverSynchronizationEvent(Domain domain, boolean success, String errorMessage) {
        // Taking a Domain keeps the base class's getDomain cast valid.
        super(domain);

        this.success = success;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    /**
     * For input shorter than two characters, the first character is also XORed with 39, the fifth
     * key slot's value.
     */
    private static char[] toKeyChars(String value){
        char[] chars = value.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 39;
        return chars;
    }

    // XOR-decodes the characters in place with a repeating five-value key
    private static String decodeString(char[] chars){
        int length = chars.length;
        int index = 0;
        for(; length > index; index++)
            chars[index] ^= index % 5 == 0 ? (char)81 : index % 5 == 1 ? (char)72 : index % 5 == 2 ? (char)41 : index % 5 == 3 ? (char)67 : (char)39;

        // Interning lets equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
