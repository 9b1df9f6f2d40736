package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.common.AbstractAuthenticationComponent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.vfs.UploadEvent;
import com.elrorio.inet.vfs.UploadEventHandler;
import com.elrorio.inet.vfs.UploadSizeExceeded;
import com.elrorio.util.Assert;

import java.util.logging.Level;

public class UploadSizeLimiter extends AbstractAuthenticationComponent implements UploadEventHandler {

  private final long maxSize;
  private static final String[] strings = {unhide(toChars("")),
      unhide(toChars(""))};

  public UploadSizeLimiter(Domain aDomain, long maxSize) {
    super(aDomain);
    Assert.greaterOrEqual(maxSize, 0L, strings[0]);
    this.maxSize = maxSize;
    logger.log(Level.INFO, strings[1] + eventContext);
    bindEvents();
  }

  public long getMaxSize() {
    return maxSize;
  }

  public void onUpload(UploadEvent event) {
    if(event.getSize() >= maxSize)
      event.setDenied(new UploadSizeExceeded());
  }

  @Override
  protected synchronized void bindEvents() {
    super.bindEvents();
    eventContext.bind(UploadEvent.class, this);
  }

  @Override
  protected synchronized void unbindEvents() {
    eventContext.unbind(UploadEvent.class, this);
    super.unbindEvents();
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if(chars.length < 2)
      chars[0] ^= 0x11;
    return chars;
  }

  // Restores a masked string constant.
  private static String unhide(char[] chars) {
    for(int i = 0; i < chars.length; i++) {
      int key;
      switch(i % 5) {
        case 0:
          key = 38;
          break;
        case 1:
          key = 117;
          break;
        case 2:
          key = 51;
          break;
        case 3:
          key = 45;
          break;
        default:
          key = 17;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }

}
