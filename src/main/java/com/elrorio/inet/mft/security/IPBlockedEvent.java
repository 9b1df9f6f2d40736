package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class IPBlockedEvent extends AbstractDomainEvent {

    private final String ip;

    private static final String helpPath;

    public static Resources getHelp() {
        return new Resources(helpPath);
    }

    static {
        helpPath = decodeString(decodeChars(""));
    }

    public IPBlockedEvent(EventContext eventContext, String ip) {
        super(eventContext);
        Assert.notNull(ip);
        this.ip = ip;
    }

    public String getIP() {
        return this.ip;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    // First step of the XOR string decoding: a single-character string gets its first character flipped.
    private static char[] decodeChars(String theString) {
        char[] chars = theString.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 60);
        }
        return chars;
    }

    // Second step of the XOR string decoding: every character is XORed with a key chosen by its position.
    private static String decodeString(char[] chars) {
        for (int i = 0; chars.length > i; ++i) {
            char c = chars[i];
            int slot = i % 5;
            int key = slot != 0 ? (slot != 1 ? (slot != 2 ? (slot != 3 ? 60 : 115) : 68) : 68) : 23;
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(IPBlockedEvent ipBlockedEvent);
    }
}
