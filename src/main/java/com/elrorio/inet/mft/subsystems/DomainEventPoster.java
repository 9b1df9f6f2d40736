package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.managedtransfer.Domain;
import com.elrorio.util.event.Event;
import com.elrorio.util.functor.UnaryProcedure;

public class DomainEventPoster extends UnaryProcedure<Domain> {

    private final Event event;

    private static final String prefix = decodeString(toXorChars(""));


    public DomainEventPoster(Event event) {
        this.event = event;
    }

    @Override
    public void evaluate(Domain operand) {
        operand.post(event);
    }

    @Override
    public String toString() {
        return prefix + event + '}';
    }

    private static char[] toXorChars(String name) {
        char[] chars = name.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x3a;
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] decoded = chars;
        for (int i = 0; i < decoded.length; i++) {
            char c = decoded[i];
            decoded[i] = (char) (c ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 58 : 95 : 90 : 29 : 75));
        }
        return new String(decoded).intern();
    }
}
