package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.common.BaseEventService;
import com.elrorio.inet.mft.common.CurrentTimeEvent;
import com.elrorio.inet.mft.common.CurrentTimeHandler;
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

/**
 * Monitors failed login attempts and blocks an IP address once its failure
 * limit is reached. The block is lifted after the block time, unless that
 * time is zero.
 *
 * @see IpBlocker
 */
public class LoginThrottle
  extends BaseEventService
  implements UserLoginEvent.Handler, CurrentTimeHandler {

  private static final String[] strings;

  private static final String blockMessage;

  // ---------- Construction ----------

  /**
   * @param context     Currently set event context.
   * @param maxAttempts Maximum number of failed login attempts before an
   *                    IP address will be blocked (&gt;= 0).
   * @param windowMillis Failure counting interval in milliseconds (&gt;= 0).
   * @param blockMillis Amount of time IP stays blocked in milliseconds (&gt;= 0).
   */
  public LoginThrottle(EventContext context, int maxAttempts, long windowMillis, long blockMillis) {
    super(context);

    Assert.greaterOrEqual(maxAttempts, 0L, strings[2]);
    this.maxAttempts = maxAttempts;

    Assert.greaterOrEqual(windowMillis, 0L, strings[5]);
    this.windowMillis = windowMillis;

    Assert.greaterOrEqual(blockMillis, 0L, strings[3]);
    this.blockMillis = blockMillis;

    failuresByIp = new HashMap<String, FailureCounter>();
    pendingUnblocks = new HashSet<ExpiringKey>();

    logger.log(Level.INFO, strings[4] + this.context);

    bindEvents();
  }

  // ---------- Access ----------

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

  public long getBlockMillis() {
    return blockMillis;
  }

  // ---------- Events ----------

  public void handle(UserLoginEvent event) {
    String     ip = InetTools.getIP(event.getClientIP());
    synchronized (this) {
      if (event.isSuccess()) {
        failuresByIp.remove(ip);
        if (IPAccessRule.controlFlag == 0) {
          return;
        }
      }
      FailureCounter counter = (FailureCounter)failuresByIp.get(ip);
      if (counter == null) {
        counter = new FailureCounter(maxAttempts, windowMillis);
        failuresByIp.put(ip, counter);
      }
      counter.recordFailure();
      if (counter.isLimitReached()) {
        blockIp(ip);
      }
    }
  }

  public void handle(CurrentTimeEvent event) {
    synchronized (this) {
      sweepCounters();
      releaseExpiredBlocks();
    }
  }

  private void sweepCounters() {
    int i = IPAccessRule.controlFlag;
    for (Iterator iter = failuresByIp.entrySet().iterator(); iter.hasNext();) {
      Map.Entry      entry = (Map.Entry)iter.next();
      FailureCounter counter = (FailureCounter)entry.getValue();
      if (counter.isLimitReached()) {
        blockIp((String)entry.getKey());
        if (i == 0) {
          continue;
        }
      }
      if (counter.isExpired()) {
        iter.remove();
      }
      if (i != 0) {
        break;
      }
    }
  }

  private void releaseExpiredBlocks() {
    int i = IPAccessRule.controlFlag;
    if (blockMillis == 0L) {
      return;
    }
    for (Iterator iter = pendingUnblocks.iterator(); iter.hasNext();) {
      ExpiringKey key = (ExpiringKey)iter.next();
      if (!key.isExpired()) {
        continue;
      }
      try {
        key.process(context);
        iter.remove();
      } catch (Exception ex) {
        logger.log(Level.WARNING, strings[1], ex);
      }
      if (i != 0) {
        break;
      }
    }
  }

  @Override
  protected synchronized void bindEvents() {
    super.bindEvents();
    context.bind(UserLoginEvent.class, this);
    context.bind(CurrentTimeEvent.class, this);
  }

  @Override
  protected synchronized void unbindEvents() {
    context.unbind(UserLoginEvent.class, this);
    context.unbind(CurrentTimeEvent.class, this);
    super.unbindEvents();
  }

  private void blockIp(String ip) {
    failuresByIp.remove(ip);
    try {
      new IpBlocker(context, ip, LoginThrottle.blockMessage).block();
      scheduleUnblock(ip);
      new IPBlockedEvent(context, ip).fire();
    } catch (HandleException ex) {
      logger.log(Level.WARNING, strings[0], ex);
    }
  }

  /**
   * Schedule removal of IP block at some time in the future (unless the throttle
   * is permanent).
   *
   * @param ip Blocked IP address.
   */
  private void scheduleUnblock(String ip) {
    if (blockMillis > 0L) {
      pendingUnblocks.add(new ExpiringKey(ip, blockMillis));
    }
  }

  private final int maxAttempts;
  private final long windowMillis;
  private final long blockMillis;

  private final Map failuresByIp;
  private final Set pendingUnblocks;

  private static char[] toXorChars(String val) {
    char[] chars = val.toCharArray();
    if (chars.length < 2) chars[0] ^= 3;
    return chars;
  }

  private static String decodeChars(char[] chars) {
    for (int i = 0, j = chars.length; j > i; ++i) {
      chars[i] ^= (char)(i % 5 == 0 ? 88 : i % 5 == 1 ? 1 : i % 5 == 2 ? 115 : i % 5 == 3 ? 47 : 3);
    }
    return new String(chars).intern();
  }

  static {
    strings = new String[] {
      decodeChars(toXorChars("")), // 0
      decodeChars(toXorChars("")), // 1
      decodeChars(toXorChars("")), // 2
      decodeChars(toXorChars("")), // 3
      decodeChars(toXorChars("")), // 4
      decodeChars(toXorChars("")) // 5
    };
    blockMessage = decodeChars(toXorChars(""));
  }
}
