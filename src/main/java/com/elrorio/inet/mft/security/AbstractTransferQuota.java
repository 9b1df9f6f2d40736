package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.common.AbstractEventHandler;
import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.common.CurrentTimeEventHandler;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.QuotaStatusEvent;
import com.elrorio.inet.mft.common.QuotaStatusEventHandler;

public abstract class AbstractTransferQuota extends AbstractEventHandler implements QuotaStatusEventHandler, CurrentTimeEventHandler {

  protected final TransferQuota quota;

  public AbstractTransferQuota(Domain context, long quotaValue, long resetPeriod, long transferred, long nextResetTime) {
    super(context);
    this.quota = new TransferQuota(quotaValue, resetPeriod, transferred, nextResetTime);
  }

  public long getQuotaValue() {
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

  public void handle(CurrentTimeEvent event) {
    quota.onTimer();
  }

  @Override
  protected void bindEvents() {
    super.bindEvents();
    domain.bind(QuotaStatusEvent.class, this);
    domain.bind(CurrentTimeEvent.class, this);
  }

  @Override
  protected void unbindEvents() {
    domain.unbind(QuotaStatusEvent.class, this);
    domain.unbind(CurrentTimeEvent.class, this);
    super.unbindEvents();
  }
}
