/*
 * Base for domain components that own one TransferQuota and expose its limit, reset period, byte
 * count and next reset time. It registers for quota usage requests and current-time ticks. Each
 * tick lets the quota clear its count once the reset time has passed. Subclasses add their own
 * event bindings on top of these.
 */
package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.common.AbstractAuthenticationComponent;
import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.common.CurrentTimeEventHandler;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.QuotaUsageRequest;
import com.elrorio.inet.mft.common.QuotaUsageRequestHandler;

public abstract class AbstractTransferQuotaHolder extends AbstractAuthenticationComponent implements QuotaUsageRequestHandler, CurrentTimeEventHandler {

    /**
     * TransferQuotaEnforcer locks on this object when it adds bytes, so the update and the limit
     * check stay together.
     */
    protected final TransferQuota quota;

    public AbstractTransferQuotaHolder(Domain domain, long limit, long resetPeriod, long transferredBytes, long nextResetTime) {
        super(domain);
        this.quota = new TransferQuota(limit, resetPeriod, transferredBytes, nextResetTime);
    }

    public long getLimit() {
        return quota.getValue();
    }

    public long getResetPeriod() {
        return quota.getResetPeriod();
    }

    public long getTransferredBytes() {
        return quota.getTransferredBytes();
    }

    public long getNextResetTime() {
        return quota.getNextResetTime();
    }

    /**
     * Each tick only asks the quota to reset; the quota itself decides whether its reset time has
     * arrived.
     */
    public void onCurrentTime(CurrentTimeEvent event) {
        quota.onTimer();
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        context.bind(QuotaUsageRequest.class, this);
        context.bind(CurrentTimeEvent.class, this);
    }

    /**
     * Reverses bindEvents, removing this class's handlers before the parent's.
     */
    @Override
    protected void unbindEvents() {
        context.unbind(QuotaUsageRequest.class, this);
        context.unbind(CurrentTimeEvent.class, this);
        super.unbindEvents();
    }
}
