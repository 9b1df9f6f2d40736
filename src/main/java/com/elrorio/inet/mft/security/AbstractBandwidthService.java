/*
 * Base for domain services that measure transfer volume against a TransferQuota built from the
 * constructor's values. The getters read straight from that quota, and each CurrentTimeEvent calls
 * onTimer on it. bindEvents registers the service with the domain for StatisticsRequest and
 * CurrentTimeEvent, and unbindEvents removes both. The class is abstract and implements
 * StatisticsRequest.Handler without defining handle(StatisticsRequest), so each concrete subclass
 * must supply that method.
 */
package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.common.StatisticsRequest;

public abstract class AbstractBandwidthService extends DomainService implements StatisticsRequest.Handler, CurrentTimeEvent.Handler {

  protected final TransferQuota quota;

  public AbstractBandwidthService(Domain domain, long quota, long resetPeriod, long transferredBytes, long nextResetTime) {
    super(domain);
    // The four numbers go to TransferQuota in this order: limit, reset period, bytes already
    // transferred, next reset time.
    this.quota = new TransferQuota(quota, resetPeriod, transferredBytes, nextResetTime);
  }

  public long getValue() {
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

  public void handle(CurrentTimeEvent currentTimeEvent) {
    quota.onTimer();
  }

  @Override
  protected void bindEvents() {
    super.bindEvents();
    // The event class is looked up by name on first use and cached in the static field, so later
    // bind and unbind calls reuse it.
    domain.bind(statisticsRequestClass == null ? (statisticsRequestClass = loadClass("com.elrorio.inet.mft.common.StatisticsRequest")) : statisticsRequestClass, this);
    domain.bind(currentTimeEventClass == null ? (currentTimeEventClass = loadClass("com.elrorio.inet.mft.common.CurrentTimeEvent")) : currentTimeEventClass, this);
  }

  @Override
  protected void unbindEvents() {
    domain.unbind(statisticsRequestClass == null ? (statisticsRequestClass = loadClass("com.elrorio.inet.mft.common.StatisticsRequest")) : statisticsRequestClass, this);
    domain.unbind(currentTimeEventClass == null ? (currentTimeEventClass = loadClass("com.elrorio.inet.mft.common.CurrentTimeEvent")) : currentTimeEventClass, this);
    // This service's own bindings are removed before the superclass's, the reverse of the order in
    // bindEvents.
    super.unbindEvents();
  }

  static Class statisticsRequestClass;
  static Class currentTimeEventClass;

  /**
   * A missing class becomes an unchecked NoClassDefFoundError that keeps the original exception as
   * its cause, so callers need not handle a checked exception.
   */
  static Class loadClass(String s) {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
