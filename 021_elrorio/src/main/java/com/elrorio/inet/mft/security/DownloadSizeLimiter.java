package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.common.AbstractAuthenticationComponent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.vfs.DownloadEvent;
import com.elrorio.inet.vfs.DownloadEventHandler;
import com.elrorio.inet.vfs.DownloadSizeExceeded;
import com.elrorio.util.Assert;

import java.util.logging.Level;

public class DownloadSizeLimiter extends AbstractAuthenticationComponent implements DownloadEventHandler {

  private final long maxSize;
  private static final String[] strings = {unhide(toChars("")),
      unhide(toChars(""))};

  public DownloadSizeLimiter(Domain aDomain, long maxSize) {
    super(aDomain);
    Assert.greaterOrEqual(maxSize, 0L, strings[1]);
    this.maxSize = maxSize;
    logger.log(Level.INFO, strings[0] + eventContext);
    bindEvents();
  }

  public long getMaxSize() {
    return maxSize;
  }

  public void onDownload(DownloadEvent event) {
    if(event.getSize() >= maxSize)
      event.setDenied(new DownloadSizeExceeded());
  }

  @Override
  protected synchronized void bindEvents() {
    super.bindEvents();
    eventContext.bind(DownloadEvent.class, this);
  }

  @Override
  protected synchronized void unbindEvents() {
    eventContext.unbind(DownloadEvent.class, this);
    super.unbindEvents();
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if(chars.length < 2)
      chars[0] ^= 0x23;
    return chars;
  }

  // Restores a masked string constant.
  private static String unhide(char[] chars) {
    for(int i = 0; i < chars.length; i++) {
      int key;
      switch(i % 5) {
        case 0:
          key = 16;
          break;
        case 1:
          key = 124;
          break;
        case 2:
          key = 75;
          break;
        case 3:
          key = 99;
          break;
        default:
          key = 35;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }

}
