package com.elrorio.inet.mft.management.client.console;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.HandledEvent;
import com.elrorio.inet.NamedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

public final class MessageEvent extends NamedEvent {

    private final String message;

    public MessageEvent(Session session, String message) {
        super(session);
        Assert.isValidString(message);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String getName() {
        return encodedStrings[0];
    }

    @Override
    public String getParametersString() {
        return encodedStrings[1] + message;
    }

    public void post() {
        try {
            HandledEvent event = new HandledEvent(getSession(), this);
            event.dispatch();
        } catch (final HandleException e) { // swallow
        }
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((MessageHandler) eventHandler).showMessage(this);
    }

    private static final String[] encodedStrings = {
        decodeXorChars(toXorChars("")),
        decodeXorChars(toXorChars(""))
    };

    // first step of decoding the obfuscated string constants
    private static char[] toXorChars(String parameters) {
        char[] toXor = parameters.toCharArray();
        char[] chars = toXor;
        if (chars.length < 2) {
            chars[0] ^= 71;
        }
        return chars;
    }

    // xors each char with a rotating five-value key
    private static String decodeXorChars(char[] xoredChars) {
        char[] decodeCharArray = xoredChars;
        for (int i = 0, len = decodeCharArray.length; i < len; i++) {
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 46;
                    break;
                case 1:
                    xor = 108;
                    break;
                case 2:
                    xor = 6;
                    break;
                case 3:
                    xor = 64;
                    break;
                default:
                    xor = 71;
                    break;
            }
            decodeCharArray[i] ^= xor;
        }
        return new String(decodeCharArray).intern();
    }

}
