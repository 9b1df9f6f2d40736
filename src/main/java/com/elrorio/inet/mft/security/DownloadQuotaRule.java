package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.FileDownloadQuotaExceededEvent;
import com.elrorio.inet.mft.common.QuotaStatusEvent;
import com.elrorio.inet.vfs.DownloadRequestEvent;
import com.elrorio.inet.vfs.DataDownloadedEvent;
import com.elrorio.inet.vfs.DownloadStartEvent;
import com.elrorio.inet.vfs.CopyEventListener;
import com.elrorio.inet.vfs.DownloadEventListener;
import com.elrorio.inet.vfs.DownloadDeniedNotice;
import com.elrorio.inet.vfs.CreateDeniedException;
import com.elrorio.inet.vfs.QuotaRequestListener;

import java.util.logging.Level;

public class DownloadQuotaRule extends AbstractTransferQuota implements QuotaRequestListener, DownloadEventListener, CopyEventListener {

  private static final String[] strings = {

/*  0 */      decodeToString(toScrambledChars("")),

/*  1 */      decodeToString(toScrambledChars(""))

  };

  public DownloadQuotaRule(Domain context, long quotaValue, long resetPeriod, long transferredBytes, long nextResetTime) {
    super(context, quotaValue, resetPeriod, transferredBytes, nextResetTime);
    logger.log(Level.INFO, strings[1] + domain);
    bindEvents();
  }

  @Override
  public boolean isStarted() {
    return false;
  }

  @Override
  public void dispose() {
  }

  public void handle(QuotaStatusEvent event) {
    event.setDownloadQuota(getQuotaValue(), getTransferredBytes());
  }

  public void handle(DataDownloadedEvent e) {
    synchronized (quota) {
      quota.onBytesTransferred(e.getByteCount());
      if (quota.isExceeded()) {
        new FileDownloadQuotaExceededEvent(domain, quota.getValue(), strings[0], e.getAccount().getLogin()).fire();
      }
    }
  }

  public void handle(DownloadRequestEvent event) {
    if (quota.isExceeded()) {
      event.setDenied(new DownloadDeniedNotice());
    }
  }

  public void handle(DownloadStartEvent event) {
    if (quota.isExceeded()) {
      event.setDenied(new CreateDeniedException());
    }
  }

  @Override
  protected void bindEvents() {
    super.bindEvents();
    domain.bind(DataDownloadedEvent.class, this);
    domain.bind(DownloadStartEvent.class, this);
    domain.bind(DownloadRequestEvent.class, this);
  }

  @Override
  protected void unbindEvents() {
    domain.unbind(DataDownloadedEvent.class, this);
    domain.unbind(DownloadStartEvent.class, this);
    domain.unbind(DownloadRequestEvent.class, this);
    super.unbindEvents();
  }

  // first decoding step: single-character input gets an extra XOR
  private static char[] toScrambledChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 77);
    }
    return chars;
  }

  // XOR with a repeating five-value key
  private static String decodeToString(char[] chars) {
    for (int i = 0, n = chars.length; i < n; i++) {
      switch (i % 5) {
        case 0:
          chars[i] = (char) (chars[i] ^ 56);
          break;
        case 1:
          chars[i] = (char) (chars[i] ^ 101);
          break;
        case 2:
          chars[i] = (char) (chars[i] ^ 118);
          break;
        case 3:
          chars[i] = (char) (chars[i] ^ 10);
          break;
        default:
          chars[i] = (char) (chars[i] ^ 77);
          break;
      }
    }
    return new String(chars).intern();
  }
}
