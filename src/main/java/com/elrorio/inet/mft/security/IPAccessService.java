/*
 * Keeps an ordered list of allow and deny IP rules for one domain and answers connection and
 * data-connection permission requests against it. The first matching rule decides, and an address
 * that no rule matches is denied. The same list is read and edited through get, set, block and
 * unblock requests, all bound as event handlers at construction. Edits hold the instance lock.
 * Each set, unblock and list-changing block then fires an IPAccessRulesUpdatedEvent carrying a
 * copy of the list taken after the lock is released.
 */
package com.elrorio.inet.mft.security;

import com.elrorio.inet.ftp.server.DataConnectionPermissionRequest;
import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.protocol.ConnectionPermissionRequest;
import com.elrorio.inet.util.connection.InetTools;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

public class IPAccessService extends DomainService implements ConnectionPermissionRequest.Handler, DataConnectionPermissionRequest.Handler, GetAccessRulesRequest.Handler, SetAccessRulesRequest.Handler, BlockIPAddressRequest.Handler, UnblockIPAddressRequest.Handler {

    /**
     * Rule order is precedence, because lookup returns the first match. Guarded by this instance's
     * monitor.
     */
    private final List rules;


    public IPAccessService(EventContext domain, IPAccessRule[] rules) {
        super(domain);

        Assert.notNull(rules);

        // Copies the array into a mutable list, so later edits never write through to the caller's
        // array.
        this.rules = new ArrayList(Arrays.asList(rules));

        logger.log(Level.INFO, new StringBuffer().append("IP Access Service started. Domain: ").append(this.domain).toString());

        // Handlers are registered only after the rule list is in place, so no request reaches a
        // half-built service.
        bindEvents();
    }

    public synchronized IPAccessRule[] getRules() {
        // Returns a fresh array snapshot, so callers and fired events cannot change the live list.
        return (IPAccessRule[]) this.rules.toArray(new IPAccessRule[this.rules.size()]);
    }

    public void handle(ConnectionPermissionRequest event) {
        if (!addressAllowed(event.getAddress()))
            event.setDenied(new ConnectionPermissionRequest.ConnectionNotAllowedException());
    }

    public void handle(DataConnectionPermissionRequest event) {
        if (!addressAllowed(event.getDataConnection().getRemoteAddress()))
            event.setDenied(new ConnectionPermissionRequest.ConnectionNotAllowedException());
    }

    public void handle(GetAccessRulesRequest event) {
        event.setRules(getRules());
    }

    public void handle(SetAccessRulesRequest event) {
        // The whole list is replaced, not merged. An empty array leaves no rules, so every address
        // is then denied.
        IPAccessRule[] newRules = event.getRules();

        synchronized (this) {
            this.rules.clear();
            this.rules.addAll(Arrays.asList(newRules));
        }

        // Built outside the lock, so the snapshot may already include a later edit by another
        // thread.
        new IPAccessRulesUpdatedEvent(this.domain, getRules()).fire();

        event.setHandled();
    }

    public void handle(BlockIPAddressRequest event) {
        synchronized (this) {
            IPAccessRule rule = find(event.getMask());

            if (rule != null) {
                // A rule with the same mask that already denies is left as is, and the method
                // returns without firing an update or marking the request handled.
                if (!rule.isAllowed())
                    return;
                // An allowing rule for this mask is turned into a deny and moved, so it now
                // overrides any broader allow rule ahead of it.
                this.rules.remove(rule);
                rule.setAllowed(false);
                rule.setReason(event.getReason());
            } else {
                rule = new IPAccessRule(event.getMask(), event.getReason(), false);
            }

            // Deny rules go to the front so they win over all earlier rules. For example, [allow
            // A] becomes [deny B, allow A].
            this.rules.add(0, rule);
        }

        new IPAccessRulesUpdatedEvent(this.domain, getRules()).fire();

        event.setHandled();
    }


    public void handle(UnblockIPAddressRequest event) {
        synchronized (this) {
            IPAccessRule rule = find(event.getMask());

            // Only a deny rule is removed, and an allow rule with that mask stays. The update
            // event below is fired either way.
            if ((rule != null) && (!rule.isAllowed()))
                this.rules.remove(rule);
        }

        new IPAccessRulesUpdatedEvent(this.domain, getRules()).fire();

        event.setHandled();
    }


    /**
     * Compares mask strings exactly rather than matching addresses, so differently written masks
     * count as different rules. Callers hold the lock.
     */
    private IPAccessRule find(String addressMask) {
        for (Iterator iterator = this.rules.iterator(); iterator.hasNext(); ) {
            IPAccessRule rule = (IPAccessRule) iterator.next();
            if (rule.getAddressMask().equals(addressMask)) {
                return rule;
            }
        }

        return null;
    }

    protected synchronized void bindEvents() {
        super.bindEvents();
        this.domain.bind(ConnectionPermissionRequest.class, this);
        this.domain.bind(DataConnectionPermissionRequest.class, this);
        this.domain.bind(GetAccessRulesRequest.class, this);
        this.domain.bind(SetAccessRulesRequest.class, this);
        this.domain.bind(BlockIPAddressRequest.class, this);
        this.domain.bind(UnblockIPAddressRequest.class, this);
    }

    protected synchronized void unbindEvents() {
        this.domain.unbind(ConnectionPermissionRequest.class, this);
        this.domain.unbind(DataConnectionPermissionRequest.class, this);
        this.domain.unbind(GetAccessRulesRequest.class, this);
        this.domain.unbind(SetAccessRulesRequest.class, this);
        this.domain.unbind(BlockIPAddressRequest.class, this);
        this.domain.unbind(UnblockIPAddressRequest.class, this);
        super.unbindEvents();
    }


    private synchronized boolean addressAllowed(String address) {
        // Normalised through InetTools.getIP before the masks are matched.
        address = InetTools.getIP(address);

        for (int i = 0; i < this.rules.size(); i++) {
            IPAccessRule rule = (IPAccessRule) this.rules.get(i);
            if (rule.matches(address)) {
                return rule.isAllowed();
            }
        }

        // Default deny: an address that no rule matches is refused, and so is every address when
        // the list is empty.
        return false;
    }
}
