package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.common.AbstractEventHandler;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.vfs.FileEventHandler;
import com.elrorio.inet.vfs.FileEvent;
import com.elrorio.inet.vfs.RenameDeniedException;
import com.elrorio.util.Assert;

import java.util.logging.Level;

public class ConnectionLimitHandler extends AbstractEventHandler implements FileEventHandler {

  private static final String[] strings = {

      decodeToString(toScrambledChars("")),

      decodeToString(toScrambledChars(""))

  };
  private final int limit;

  public ConnectionLimitHandler(Domain domain, int limit) {
    super(domain);
    Assert.greaterOrEqual(limit, 0L, strings[0]);
    this.limit = limit;
    logger.log(Level.INFO, strings[1] + this.domain);
    bindEvents();
  }

  @Override
  public boolean isStarted() {
    return false;
  }

  @Override
  public void dispose() {
  }

  public int getLimit() {
    return limit;
  }

  public void handle(FileEvent e) {
    if (e.getCount() >= limit) {
      e.setDenied(new RenameDeniedException());
    }
  }

  @Override
  protected synchronized void bindEvents() {
    super.bindEvents();
    domain.bind(FileEvent.class, this);
  }

  @Override
  protected synchronized void unbindEvents() {
    domain.unbind(FileEvent.class, this);
    super.unbindEvents();
  }

  // first decoding step: single-character input gets an extra XOR
  private static char[] toScrambledChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 95);
    }
    return chars;
  }

  // XOR with a repeating five-value key
  private static String decodeToString(char[] chars) {
    for (int i = 0, n = chars.length; i < n; i++) {
      switch (i % 5) {
        case 0:
          chars[i] = (char) (chars[i] ^ 64);
          break;
        case 1:
          chars[i] = (char) (chars[i] ^ 45);
          break;
        case 2:
          chars[i] = (char) (chars[i] ^ 58);
          break;
        case 3:
          chars[i] = (char) (chars[i] ^ 46);
          break;
        default:
          chars[i] = (char) (chars[i] ^ 95);
          break;
      }
    }
    return new String(chars).intern();
  }
}
