package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.common.AbstractAuthenticationComponent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.vfs.SessionEvent;
import com.elrorio.inet.vfs.SessionEventHandler;
import com.elrorio.inet.vfs.SessionLimitExceeded;
import com.elrorio.util.Assert;

import java.util.logging.Level;

public class SessionLimiter extends AbstractAuthenticationComponent implements SessionEventHandler {

  private final int limit;
  private static final String[] strings = {unhide(toChars("")),
      unhide(toChars(""))};

  public SessionLimiter(Domain aDomain, int limit) {
    super(aDomain);
    Assert.greaterOrEqual(limit, 0L, strings[1]);
    this.limit = limit;
    logger.log(Level.INFO, strings[0] + eventContext);
    bindEvents();
  }

  public int getLimit() {
    return limit;
  }

  public void onSession(SessionEvent event) {
    if(event.getSessionCount() >= limit)
      event.setDenied(new SessionLimitExceeded());
  }

  @Override
  protected synchronized void bindEvents() {
    super.bindEvents();
    eventContext.bind(SessionEvent.class, this);
  }

  @Override
  protected synchronized void unbindEvents() {
    eventContext.unbind(SessionEvent.class, this);
    super.unbindEvents();
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if(chars.length < 2)
      chars[0] ^= 0x48;
    return chars;
  }

  // Restores a masked string constant.
  private static String unhide(char[] chars) {
    for(int i = 0; i < chars.length; i++) {
      int key;
      switch(i % 5) {
        case 0:
          key = 90;
          break;
        case 1:
          key = 70;
          break;
        case 2:
          key = 49;
          break;
        case 3:
          key = 28;
          break;
        default:
          key = 72;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }

}
