package com.elrorio.inet.mft.security;

import com.elrorio.inet.SequenceRequest;
import com.elrorio.inet.SequenceRequestHandler;
import com.elrorio.inet.mft.common.AbstractDomain;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.logging.Level;

public class SequenceNumberListener extends AbstractDomain implements SequenceRequestHandler {

    private final int value;

    public SequenceNumberListener(Domain parent, int value) {
        super(parent);
        Assert.greaterOrEqual(value, 0L, strings[3]);
        this.value = value;
        logInit();
        bindEvents();
    }

    @Override
    public boolean isStarted() {
        return false;
    }

    @Override
    public void dispose() {
    }

    @Override
    public void sendValue(SequenceRequest sequenceNumberRequest, EventContext eventContext) throws Request.RequestException {
        sequenceNumberRequest.setSequenceNumber(value);
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return strings[0] + value + strings[1] + super.toString();
    }

    @Override
    protected synchronized void bindEvents() {
        super.bindEvents();
        domain.attach(this, SequenceRequest.class);
    }

    @Override
    protected synchronized void unbindEvents() {
        domain.detach(this, SequenceRequest.class);
        super.unbindEvents();
    }

    private void logInit() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, strings[2]);
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len; i < (len = chars.length); i++) {
            chars[i] ^= (new int[]{100, 124, 57, 29, 69})[i % 5];
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\u0045';
        }
        return chars;
    }

    private static final String[] strings;

    static {
        strings = new String[]{
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars("")),
                decodeString(toXorChars(""))
        };
    }
}
