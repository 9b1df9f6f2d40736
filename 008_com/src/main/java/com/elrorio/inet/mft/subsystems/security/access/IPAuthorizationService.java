package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.managedtransfer.NameValueRequest2;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.managedtransfer.LabelRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.NetTools;
import com.elrorio.util.service.AbstractService;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IPAuthorizationService extends AbstractService<EventContext>
        implements UserLoginEvent.Handler, CurrentTimeEvent.Handler {

    private final int maxAttempts;
    private final long maxTimeout;
    private final long restoringTimeout;
    private final Map<String, AuthorizationLimit> attemptsMap;
    private final Set<DisabledIp> disabledIps;
    private final Logger logger;

    private static final String IP_BLOCK_REASON =
            decode(decode(""));

    private static final String[] messages = {
            decode(decode("")),
            decode(decode("")),
            decode(decode("")),
            decode(decode("")),
            decode(decode("")),
            decode(decode("")),
            decode(decode("")),
            decode(decode("")),
            decode(decode("")),
            decode(decode("")),
            decode(decode("")),
            decode(decode("")),
            decode(decode("")),
            decode(decode("")),
            decode(decode("")),
    };

    public IPAuthorizationService(int maxAttempts, long maxTimeout, long restoringTimeout) {
        Assert.greaterOrEqual(maxAttempts, 0L, messages[5]);
        this.maxAttempts = maxAttempts;
        Assert.greaterOrEqual(maxTimeout, 0L, messages[6]);
        this.maxTimeout = maxTimeout;
        Assert.greaterOrEqual(restoringTimeout, 0L, messages[4]);
        this.restoringTimeout = restoringTimeout;
        this.attemptsMap = CollectionTools.newMap();
        this.disabledIps = CollectionTools.newSet();
        this.logger = Logger.getLogger(messages[3]);
        logServiceCreated();
    }

    public void handle(UserLoginEvent event) {
        String ip = NetTools.getIP(event.getClientIP());
        synchronized (this) {
            if (event.isSuccess()) {
                attemptsMap.remove(ip);
            } else {
                AuthorizationLimit limit = attemptsMap.get(ip);
                if (limit == null) {
                    limit = new AuthorizationLimit(maxAttempts, maxTimeout);
                    attemptsMap.put(ip, limit);
                }
                limit.incrementAttempts();
                if (limit.isExceeded()) {
                    blockIP(ip);
                }
            }
        }
    }

    public void handle(CurrentTimeEvent event) {
        synchronized (this) {
            disableExceededIps();
            enableDisabledIps();
        }
    }

    @Override
    public String toString() {
        return messages[10] + maxAttempts + messages[9] + maxTimeout + messages[8] + restoringTimeout +
                messages[12] + attemptsMap + messages[11] + disabledIps + '}';
    }

    // Lifecycle

    @Override
    protected void actualStart() throws Exception {
        logServiceStarted();
        attach();
    }

    @Override
    protected void actualStop() {
        detach();
        logServiceStopped();
    }

    @Override
    protected void actualDispose() {
        logServiceDisposed();
    }

    protected void attach() {
        context.bind(UserLoginEvent.class, this);
        context.bind(CurrentTimeEvent.class, this);
    }

    protected void detach() {
        context.unbind(UserLoginEvent.class, this);
        context.unbind(CurrentTimeEvent.class, this);
    }

    // Helpers

    private void disableExceededIps() {
        Iterator<Map.Entry<String, AuthorizationLimit>> iterator = attemptsMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, AuthorizationLimit> e = iterator.next();
            AuthorizationLimit value = e.getValue();
            if (value.isExceeded()) {
                blockIP(e.getKey());
            } else if (value.isTimeoutExceeded()) {
                iterator.remove();
            }
        }
    }

    private void enableDisabledIps() {
        if (restoringTimeout == 0) {
            return;
        }
        Iterator<DisabledIp> iterator = disabledIps.iterator();
        while (iterator.hasNext()) {
            DisabledIp ip = iterator.next();
            if (ip.enablingAllowed()) {
                try {
                    ip.enable(context);
                    iterator.remove();
                } catch (Exception e) {
                    logError(messages[0], e);
                }
            }
        }
    }

    private void blockIP(String ip) {
        attemptsMap.remove(ip);
        try {
            context.post(new NameValueRequest2(ip, IP_BLOCK_REASON));
            registerDisabledIp(ip);
        } catch (Exception e) {
            logError(messages[14], e);
        }
    }

    private void registerDisabledIp(String address) {
        if (restoringTimeout > 0) {
            disabledIps.add(new DisabledIp(address, restoringTimeout));
        }
    }

    // Logging

    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[7]);
        }
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[1], context.getName()));
        }
        if (logger.isLoggable(Level.CONFIG)) {
            logger.log(Level.CONFIG, toString());
        }
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, String.format(messages[2], context.getName()));
        }
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) {
            logger.log(Level.INFO, messages[13]);
        }
    }

    private void logError(String message, Exception e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, message, e);
        }
    }

    // Obfuscation

    private static char[] decode(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x56;
        }
        return chars;
    }

    private static String decode(char[] data) {
        int sz = data.length;
        for (int i = 0; i < sz; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 0x70;
                    break;
                case 1:
                    mask = 0x04;
                    break;
                case 2:
                    mask = 0x13;
                    break;
                case 3:
                    mask = 0x4b;
                    break;
                default:
                    mask = 0x56;
            }
            data[i] = (char) (data[i] ^ mask);
        }
        return new String(data).intern();
    }

    private static class DisabledIp {

        private final String ip;
        private final long enablingTime;

        private static final String[] messages = {
                decode(decode("")),
                decode(decode("")),
        };

        private DisabledIp(String ip, long restoringTimeout) {
            this.ip = ip;
            this.enablingTime = System.currentTimeMillis() + restoringTimeout;
        }

        public boolean enablingAllowed() {
            return enablingTime <= System.currentTimeMillis();
        }

        public void enable(EventContext context) throws Exception {
            context.post(new LabelRequest(ip));
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            DisabledIp that = (DisabledIp) o;

            return ip.equals(that.ip);

        }

        @Override
        public int hashCode() {
            return ip.hashCode();
        }

        @Override
        public String toString() {
            return messages[1] + ip + '\'' + messages[0] + enablingTime + "";
        }

        // Obfuscation

        private static char[] decode(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x13;
            }
            return chars;
        }

        private static String decode(char[] data) {
            int sz = data.length;
            for (int i = 0; i < sz; i++) {
                int mask;
                switch (i % 5) {
                    case 0:
                        mask = 0x39;
                        break;
                    case 1:
                        mask = 0x03;
                        break;
                    case 2:
                        mask = 0x01;
                        break;
                    case 3:
                        mask = 0x3a;
                        break;
                    default:
                        mask = 0x13;
                }
                data[i] = (char) (data[i] ^ mask);
            }
            return new String(data).intern();
        }
    }
}
