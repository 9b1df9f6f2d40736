package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.common.AbstractEventHandler;
import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.common.CurrentTimeEventHandler;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.util.connection.InetTools;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

public class FailedLoginBlocker extends AbstractEventHandler implements UserLoginEvent.Handler, CurrentTimeEventHandler {
    private static final String blockReason;

    private final int maxAttempts;
    private final long windowMillis;
    private final long blockDurationMillis;
    private final Map attemptsByIp;
    private final Set pendingUnblocks;

    public FailedLoginBlocker(EventContext context, int maxAttempts, long windowMillis, long blockDurationMillis) {
        super(context);
        Assert.greaterOrEqual(maxAttempts, 0L, strings[3]);
        this.maxAttempts = maxAttempts;
        Assert.greaterOrEqual(windowMillis, 0L, strings[4]);
        this.windowMillis = windowMillis;
        Assert.greaterOrEqual(blockDurationMillis, 0L, strings[2]);
        this.blockDurationMillis = blockDurationMillis;
        attemptsByIp = new HashMap();
        pendingUnblocks = new HashSet();

        logger.log(Level.INFO, strings[1] + eventContext);

        bindEvents();
    }

    @Override
    public boolean isStarted() {
        return false;
    }

    @Override
    public void dispose() {}

    public int getMaxAttempts() {
        return maxAttempts;
    }

    public long getWindowMillis() {
        return windowMillis;
    }

    public long getBlockDurationMillis() {
        return blockDurationMillis;
    }

    public void handle(UserLoginEvent event) {
        String ip = InetTools.getIP(event.getClientIP());

        synchronized (this) {
            if (event.isSuccess()) {
                attemptsByIp.remove(ip);
            } else {
                LoginAttempts state = (LoginAttempts) attemptsByIp.get(ip);
                if (state == null) {
                    state = new LoginAttempts(maxAttempts, windowMillis);
                    attemptsByIp.put(ip, state);
                }
                state.recordFailure();
                if (state.isLimitReached()) {
                    blockIp(ip);
                }
            }
        }
    }

    public void handle(CurrentTimeEvent event) {
        synchronized (this) {
            purgeExpired();
            retryPendingUnblocks();
        }
    }

    private void purgeExpired() {
        for (Iterator iterator = attemptsByIp.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            LoginAttempts value = (LoginAttempts) entry.getValue();
            if (value.isLimitReached()) {
                blockIp((String) entry.getKey());
            } else if (value.isExpired()) {
                iterator.remove();
            }
        }
    }

    private void retryPendingUnblocks() {
        if (blockDurationMillis == 0L) {
            return;
        }

        for (Iterator iterator = pendingUnblocks.iterator(); iterator.hasNext();) {
            ExpiringEntry entry = (ExpiringEntry) iterator.next();
            if (!entry.isExpired()) {
                continue;
            }
            try {
                entry.run(eventContext);
                iterator.remove();
            } catch (Exception e) {
                logger.log(Level.WARNING, strings[0], e);
            }
        }
    }

    @Override
    protected synchronized void bindEvents() {
        super.bindEvents();
        eventContext.bind(UserLoginEvent.class, this);
        eventContext.bind(CurrentTimeEvent.class, this);
    }

    @Override
    protected synchronized void unbindEvents() {
        eventContext.unbind(UserLoginEvent.class, this);
        eventContext.unbind(CurrentTimeEvent.class, this);
        super.unbindEvents();
    }

    private void blockIp(String ip) {
        attemptsByIp.remove(ip);

        try {
            new IpBlockRequest(eventContext, ip, blockReason).execute();
            scheduleUnblock(ip);
            new IPBlockedEvent(eventContext, ip).fire();
        } catch (HandleException e) {
            logger.log(Level.WARNING, strings[5], e);
        }
    }

    private void scheduleUnblock(String ip) {
        if (blockDurationMillis > 0L) {
            pendingUnblocks.add(new ExpiringEntry(ip, blockDurationMillis, null));
        }
    }

    private static final String[] strings = {
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars("")),
        decode(toXorChars(""))
    };

    static {
        blockReason = decode(toXorChars(""));
    }

    private static char[] toXorChars(String text) {
        char chars[] = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 48;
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
                    xkey = 33; // '!'
                    break;

                case 1: // '\001'
                    xkey = 48; // '0'
                    break;

                case 2: // '\002'
                    xkey = 51; // '3'
                    break;

                case 3: // '\003'
                    xkey = 79; // 'O'
                    break;

                default:
                    xkey = 48; // '0'
                    break;
            }
            chars[i] ^= xkey;
        }

        return (new String(chars)).intern();
    }
}
