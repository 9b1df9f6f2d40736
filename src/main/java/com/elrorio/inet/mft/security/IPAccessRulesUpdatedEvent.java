package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class IPAccessRulesUpdatedEvent extends AbstractDomainEvent {

    private final IPAccessRule[] rules;

    private static final String helpPath;

    public static Resources getHelp() {
        return new Resources(helpPath);
    }

    static {
        helpPath = decodeString(decodeChars(""));
    }

    public IPAccessRulesUpdatedEvent(EventContext eventContext, IPAccessRule[] rules) {
        super(eventContext);
        Assert.notNull(rules);
        this.rules = rules;
    }

    public IPAccessRule[] getRules() {
        return rules;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    // First step of the XOR string decoding: a single-character string gets its first character flipped.
    private static char[] decodeChars(String theString) {
        char[] chars = theString.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 109);
        }
        return chars;
    }

    // Second step of the XOR string decoding: every character is XORed with a key chosen by its position.
    private static String decodeString(char[] chars) {
        for (int i = 0; chars.length > i; ++i) {
            char c = chars[i];
            int slot = i % 5;
            int key = slot != 0 ? (slot != 1 ? (slot != 2 ? (slot != 3 ? 109 : 9) : 45) : 23) : 97;
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(IPAccessRulesUpdatedEvent ipAccessRulesUpdatedEvent);
    }
}
