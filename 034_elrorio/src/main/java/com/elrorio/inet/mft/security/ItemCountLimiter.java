package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.common.BaseEventService;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.vfs.AccessChecker;
import com.elrorio.inet.vfs.ItemLimitExceededException;
import com.elrorio.inet.vfs.ItemLimitHandler;
import com.elrorio.util.Assert;

import java.util.logging.Level;

/**
 * Denies an {@link AccessChecker} request once its item count reaches the
 * limit.
 */
public class ItemCountLimiter extends BaseEventService implements ItemLimitHandler {

  private static final String[] strings;

  // ---------- Construction ----------

  /**
   * @param context Currently set event context.
   * @param limit   Maximum number of items.
   */
  public ItemCountLimiter(Domain context, int limit) {
    super(context);

    Assert.greaterOrEqual(limit, 0L, strings[0]);
    this.limit = limit;

    logger.log(Level.INFO, strings[1] + this.context);

    bindEvents();
  }

  // ---------- Access ----------

  @Override
  public boolean isStarted() {
    return false;
  }

  @Override
  public void dispose() {}

  public int getLimit() {
    return limit;
  }

  // ---------- Events ----------

  public void denyIfOverLimit(AccessChecker request) {
    if (request.getItemCount() >= limit) {
      request.setDenied(new ItemLimitExceededException());
    }
  }

  @Override
  protected synchronized void bindEvents() {
    super.bindEvents();
    context.bind(AccessChecker.class, this);
  }

  @Override
  protected synchronized void unbindEvents() {
    context.unbind(AccessChecker.class, this);
    super.unbindEvents();
  }

  private final int limit;

  private static char[] toXorChars(String val) {
    char[] chars = val.toCharArray();
    if (chars.length < 2) chars[0] ^= 81;
    return chars;
  }

  private static String decodeChars(char[] chars) {
    for (int i = 0, j = chars.length; j > i; ++i) {
      chars[i] ^= (char)(i % 5 == 0 ? 75 : i % 5 == 1 ? 27 : i % 5 == 2 ? 77 : i % 5 == 3 ? 36 : 81);
    }
    return new String(chars).intern();
  }

  static {
    strings = new String[] {
      decodeChars(toXorChars("")), // 0
      decodeChars(toXorChars("")) // 1
    };
  }
}
