package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.common.AbstractAuthenticationComponent;
import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.common.CurrentTimeHandler;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

/**
 * Tracks failed login attempts per source IP and blocks IPs that exceed
 * the configured number of attempts. Successful logins reset the failure
 * counter for the source IP.
 * <p>
 * On block, a {@link BlockIPRequest} is dispatched and an {@link IPBlockedEvent}
 * fired. If a block duration is configured, an {@link ExpiringToken} is queued
 * and executed once it has expired, driven by {@link CurrentTimeEvent}.
 */
public class FailedLoginBlocker extends AbstractAuthenticationComponent
        implements UserLoginEvent.Handler, CurrentTimeHandler {

    private static final String blockReason;

    private final int maxAttempts;
    private final long windowMillis;
    private final long blockMillis;
    private final Map attemptsByIp;
    private final Set pendingUnblocks;
    private static final String[] strings;

    static {
        String[] table = new String[6];
        blockReason = unhide(toChars(""));
        table[0] = unhide(toChars(""));
        table[1] = unhide(toChars(""));
        table[2] = unhide(toChars(""));
        table[3] = unhide(toChars(""));
        table[4] = unhide(toChars(""));
        table[5] = unhide(toChars(""));
        strings = table;
    }

    public FailedLoginBlocker(EventContext context, int maxAttempts, long windowMillis, long blockMillis) {
        super(context);
        Assert.greaterOrEqual(maxAttempts, 0L, strings[4]);
        this.maxAttempts = maxAttempts;
        Assert.greaterOrEqual(windowMillis, 0L, strings[5]);
        this.windowMillis = windowMillis;
        Assert.greaterOrEqual(blockMillis, 0L, strings[2]);
        this.blockMillis = blockMillis;
        this.attemptsByIp = new HashMap();
        this.pendingUnblocks = new HashSet();
        logger.log(Level.INFO, strings[3] + eventContext);
        bindEvents();
    }

    public int getMaxAttempts() {
        return maxAttempts;
    }

    public long getWindowMillis() {
        return windowMillis;
    }

    public long getBlockMillis() {
        return blockMillis;
    }

    public void handle(UserLoginEvent event) {
        String ip = com.elrorio.inet.util.connection.InetTools.getIP(event.getClientIP());
        synchronized (this) {
            if (event.isSuccess()) {
                attemptsByIp.remove(ip);
                return;
            }
            LoginAttempts attempt = (LoginAttempts) attemptsByIp.get(ip);
            if (attempt == null) {
                attempt = new LoginAttempts(maxAttempts, windowMillis);
                attemptsByIp.put(ip, attempt);
            }
            attempt.record();
            if (attempt.isExceeded()) {
                blockIp(ip);
            }
        }
    }

    public void handle(CurrentTimeEvent event) {
        synchronized (this) {
            purgeExpired();
            processPendingUnblocks();
        }
    }

    private void purgeExpired() {
        Iterator iterator = attemptsByIp.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry e = (Map.Entry) iterator.next();
            LoginAttempts attempt = (LoginAttempts) e.getValue();
            do {
                if (attempt.isExceeded()) {
                    blockIp((String) e.getKey());
                    break;
                }
                if (attempt.isExpired()) {
                    iterator.remove();
                }
            } while (false);
        }
    }

    private void processPendingUnblocks() {
        if (blockMillis == 0) return;
        Iterator iterator = pendingUnblocks.iterator();
        while (iterator.hasNext()) {
            ExpiringToken ct = (ExpiringToken) iterator.next();
            do {
                if (!ct.isExpired()) break;
                try {
                    ct.execute(eventContext);
                    iterator.remove();
                } catch (Exception ex) {
                    logger.log(Level.WARNING, strings[0], ex);
                }
            } while (false);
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
            BlockIPRequest rule = new BlockIPRequest(eventContext, ip, blockReason);
            rule.dispatch();
            scheduleUnblock(ip);
            new IPBlockedEvent(eventContext, ip).fire();
        } catch (HandleException ex) {
            logger.log(Level.WARNING, strings[1], ex);
        }
    }

    private void scheduleUnblock(String ip) {
        if (blockMillis <= 0) return;
        pendingUnblocks.add(new ExpiringToken(ip, blockMillis));
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5f;
        }
        return chars;
    }

    // Restores a masked string constant.
    private static String unhide(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
