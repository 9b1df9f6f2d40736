/*
 * Counts failed logins per client IP. Once an IP's AuthorizationLimit reports it exceeded, the
 * service fires a BlockIPAddressRequest and then an IPBlockedEvent. A successful login clears the
 * IP's counter. Each CurrentTimeEvent tick re-checks counters and drops those whose timeout has
 * passed. When restoringTimeout is above zero, the tick also fires an UnblockIPAddressRequest for
 * each blocked IP whose wait has elapsed. Both handlers share the attempts map and the disabled
 * set under the instance lock.
 */
package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.common.DomainService;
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

public class IPAuthorizationService extends DomainService implements UserLoginEvent.Handler, CurrentTimeEvent.Handler {

    private static final String IP_BLOCK_REASON = "too many invalid authorization attempts";

    /**
     * Passed unchanged to each new AuthorizationLimit, together with maxTimeout.
     */
    private final int maxAttempts;

    private final long maxTimeout;

    /**
     * Milliseconds a blocked IP waits before it is unblocked. Zero makes blocks permanent, because
     * both registerDisabledIp and enableDisabledIps skip that case.
     */
    private final long restoringTimeout;

    /**
     * Maps a normalised IP to its AuthorizationLimit. It holds only IPs with failures since their
     * last success or block.
     */
    private final Map attemptsMap;

    /**
     * Holds DisabledIp entries waiting to be unblocked. Equality is by IP only, so each IP appears
     * at most once.
     */
    private final Set disabledIps;

    public IPAuthorizationService(EventContext eventContext, int maxAttempts, long maxTimeout, long restoringTimeout) {
        super(eventContext);

        // Zero is accepted for all three values.
        Assert.greaterOrEqual(maxAttempts, 0L, "Bad attempts value.");
        this.maxAttempts = maxAttempts;

        Assert.greaterOrEqual(maxTimeout, 0L, "Bad timeout value.");
        this.maxTimeout = maxTimeout;

        Assert.greaterOrEqual(restoringTimeout, 0L, "Bad restoring timeout value.");
        this.restoringTimeout = restoringTimeout;

        this.attemptsMap = new HashMap();
        this.disabledIps = new HashSet();

        logger.log(Level.INFO, new StringBuffer().append("IP Authorization Service started. Domain: ").append(this.domain).toString());

        bindEvents();
    }

    public int getMaxAttempts() {
        return maxAttempts;
    }

    public long getMaxTimeout() {
        return maxTimeout;
    }

    public long getRestoringTimeout() {
        return restoringTimeout;
    }

    public void handle(UserLoginEvent event) {
        // Normalised with InetTools.getIP, so counters are kept per IP rather than per raw client
        // address string.
        String ip = InetTools.getIP(event.getClientIP());

        synchronized (this) {
            if (event.isSuccess()) {
                attemptsMap.remove(ip);
            } else {
                AuthorizationLimit limit = (AuthorizationLimit) attemptsMap.get(ip);
                if (limit == null) {
                    limit = new AuthorizationLimit(this.maxAttempts, this.maxTimeout);
                    attemptsMap.put(ip, limit);
                }

                limit.incrementAttempts();

                // Checked right after the increment, so the failure that crosses the limit blocks
                // at once rather than on the next tick.
                if (limit.isExceeded()) {
                    blockIP(ip);
                }
            }
        }
    }

    public void handle(CurrentTimeEvent event) {
        synchronized (this) {
            // IPs blocked in this pass are registered before the restore pass, which skips them
            // because their enabling time still lies ahead.
            disableExceededIps();
            enableDisabledIps();
        }
    }

    private void disableExceededIps() {
        for (Iterator it = attemptsMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();

            AuthorizationLimit limit = (AuthorizationLimit) entry.getValue();

            if (limit.isExceeded()) {
                blockIP((String) entry.getKey());
            } else if (limit.isTimeoutExceeded()) {
                it.remove();
            }
        }
    }

    private void enableDisabledIps() {
        // With no restoring timeout, blocks are never lifted here.
        if (this.restoringTimeout == 0L)
            return;

        for (Iterator it = disabledIps.iterator(); it.hasNext(); ) {
            DisabledIp ip = (DisabledIp) it.next();

            // Example: an IP blocked at time T with restoringTimeout 60000 is unblocked on the
            // first tick at or after T + 60000.
            if (!ip.enablingAllowed())
                continue;
            try {
                ip.enable(this.domain);
                // Removed only once the unblock request returned normally. On an exception the
                // entry stays and is retried on the next tick.
                it.remove();
            } catch (Exception e) {
                logger.log(Level.WARNING, "Error enabling disabled IP.", e);
            }
        }
    }

    protected synchronized void bindEvents() {
        super.bindEvents();
        this.domain.bind(UserLoginEvent.class, this);
        this.domain.bind(CurrentTimeEvent.class, this);
    }

    protected synchronized void unbindEvents() {
        this.domain.unbind(UserLoginEvent.class, this);
        this.domain.unbind(CurrentTimeEvent.class, this);
        super.unbindEvents();
    }

    private void blockIP(String ip) {
        // The counter is dropped first, so a later failure starts a fresh count even if the block
        // request below fails.
        attemptsMap.remove(ip);
        try {
            new BlockIPAddressRequest(this.domain, ip, "too many invalid authorization attempts").fire();
            // Reached only when the block request did not throw HandleException. A failed block is
            // therefore never scheduled for unblocking, and no IPBlockedEvent is fired for it.
            registerDisabledIp(ip);
            new IPBlockedEvent(domain, ip).fire();
        } catch (HandleException e) {
            logger.log(Level.WARNING, "Error blocking IP access rule.", e);
        }
    }

    private void registerDisabledIp(String ip) {
        if (restoringTimeout > 0L)
            disabledIps.add(new DisabledIp(ip, restoringTimeout));
    }

    private static class DisabledIp {
        private final String ip;
        private final long enablingTime;

        private DisabledIp(String ip, long restoringTimeout) {
            this.ip = ip;
            // An absolute wall-clock deadline, compared in enablingAllowed.
            this.enablingTime = (System.currentTimeMillis() + restoringTimeout);
        }

        public boolean enablingAllowed() {
            return this.enablingTime <= System.currentTimeMillis();
        }

        public void enable(EventContext domain) throws Exception {
            new UnblockIPAddressRequest(domain, this.ip).fire();
        }

        /**
         * Equality ignores enablingTime, so the set holds one entry per IP.
         */
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if ((o == null) || (getClass() != o.getClass()))
                return false;

            DisabledIp that = (DisabledIp) o;

            if (!this.ip.equals(that.ip))
                return false;

            return true;
        }

        public int hashCode() {
            return this.ip.hashCode();
        }

        public String toString() {
            return new StringBuffer().append("DisabledAccount {").append("ip='").append(this.ip).append('\'').append(", enablingTime=").append(this.enablingTime).append('}').toString();
        }
    }
}
