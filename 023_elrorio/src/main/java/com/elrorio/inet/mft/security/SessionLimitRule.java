package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.common.AbstractEventHandler;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.vfs.CreateDeniedException;
import com.elrorio.inet.vfs.DownloadEventListener;
import com.elrorio.inet.vfs.DownloadStartEvent;
import com.elrorio.util.Assert;

import java.util.logging.Level;

public class SessionLimitRule extends AbstractEventHandler implements DownloadEventListener {
    private final int maxSessions;

    public SessionLimitRule(Domain domain, int maxSessions) {
        super(domain);
        Assert.greaterOrEqual(maxSessions, 0L, strings[1]);
        this.maxSessions = maxSessions;

        logger.log(Level.INFO, strings[0] + eventContext);

        bindEvents();
    }

    @Override
    public boolean isStarted() {
        return false;
    }

    @Override
    public void dispose() {}

    public int getMaxSessions() {
        return maxSessions;
    }

    public void handle(DownloadStartEvent event) {
        int sessions = event.getCount();
        if (sessions >= maxSessions) {
            event.setDenied(new CreateDeniedException());
        }
    }

    @Override
    protected synchronized void bindEvents() {
        super.bindEvents();
        eventContext.bind(DownloadStartEvent.class, this);
    }

    @Override
    protected synchronized void unbindEvents() {
        eventContext.unbind(DownloadStartEvent.class, this);
        super.unbindEvents();
    }

    private static final String strings[] = {
        decode(toXorChars("")), decode(toXorChars(""))
    };

    private static char[] toXorChars(String text) {
        char chars[] = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 64;
        }
        return chars;
    }

    // Reverses the XOR obfuscation of string literals.
    private static String decode(char chars[]) {
        int i = 0;
        for(int l = chars.length; i < l; i++) {
            char xkey;
            switch(i % 5) {
                case 0: // '\0'
                    xkey = 83; // 'S'
                    break;

                case 1: // '\001'
                    xkey = 86; // 'V'
                    break;

                case 2: // '\002'
                    xkey = 94; // '^'
                    break;

                case 3: // '\003'
                    xkey = 127; // '\177'
                    break;

                default:
                    xkey = 64; // '@'
                    break;
            }
            chars[i] ^= xkey;
        }

        return (new String(chars)).intern();
    }
}
