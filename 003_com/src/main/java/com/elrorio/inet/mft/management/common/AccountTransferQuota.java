package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.mft.common.FileDownloadQuotaExceededEvent;
import com.elrorio.inet.mft.common.FileTransferQuotaExceededEvent;
import com.elrorio.inet.mft.common.FileUploadQuotaExceededEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.security.TransferQuota;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;

public class AccountTransferQuota {

  private String login;
  private TransferQuota uploadsQuota;
  private TransferQuota downloadsQuota;
  private TransferQuota transfersQuota;
  private static final String quotaEventName = decodeToString(encodeToChars(""));

  public AccountTransferQuota() {
  }

  public AccountTransferQuota(Account account) {
    login = account.getLogin();
    if(account.getUploadsQuota() != null) {
      uploadsQuota = new TransferQuota(account.getUploadsQuota());
    }
    if(account.getDownloadsQuota() != null) {
      downloadsQuota = new TransferQuota(account.getDownloadsQuota());
    }
    if(account.getTransfersQuota() != null) {
      transfersQuota = new TransferQuota(account.getTransfersQuota());
    }
  }

  public AccountTransferQuota(AccountTransferQuota quota, Account account) {
    login = account.getLogin();
    if(account.getUploadsQuota() != null) {
      uploadsQuota = quota.getUploadsQuota() != null ? new TransferQuota(quota.getUploadsQuota(), account.getUploadsQuota()) : new TransferQuota(account.getUploadsQuota());
    }
    if(account.getDownloadsQuota() != null) {
      downloadsQuota = quota.getDownloadsQuota() != null ? new TransferQuota(quota.getDownloadsQuota(), account.getDownloadsQuota()) : new TransferQuota(account.getDownloadsQuota());
    }
    if(account.getTransfersQuota() != null) {
      transfersQuota = quota.getTransfersQuota() != null ? new TransferQuota(quota.getTransfersQuota(), account.getTransfersQuota()) : new TransferQuota(account.getTransfersQuota());
    }
  }

  public String getLogin() {
    return login;
  }

  public void setLogin(String login) {
    Assert.notNull(login);
    this.login = login;
  }

  public TransferQuota getUploadsQuota() {
    return uploadsQuota;
  }

  public void setUploadsQuota(TransferQuota uploadsQuota) {
    this.uploadsQuota = uploadsQuota;
  }

  public TransferQuota getDownloadsQuota() {
    return downloadsQuota;
  }

  public void setDownloadsQuota(TransferQuota downloadsQuota) {
    this.downloadsQuota = downloadsQuota;
  }

  public TransferQuota getTransfersQuota() {
    return transfersQuota;
  }

  public void setTransfersQuota(TransferQuota transfersQuota) {
    this.transfersQuota = transfersQuota;
  }

  public boolean isUploadQuotaExceeded() {
    if(uploadsQuota != null && uploadsQuota.isExceeded()) {
      return true;
    }
    if(transfersQuota != null && transfersQuota.isExceeded()) {
      return true;
    }
    return false;
  }

  public boolean isDownloadQuotaExceeded() {
    if(downloadsQuota != null && downloadsQuota.isExceeded()) {
      return true;
    }
    if(transfersQuota != null && transfersQuota.isExceeded()) {
      return true;
    }
    return false;
  }

  public void dataUploaded(long bytes, Domain domain) {
    if(uploadsQuota != null) {
      synchronized (uploadsQuota) {
        uploadsQuota.onTimer();
        uploadsQuota.onBytesTransferred(bytes);
        if(uploadsQuota.isExceeded()) {
          new FileUploadQuotaExceededEvent(domain, uploadsQuota.getValue(), quotaEventName, login).fire();
        }
      }
    }
    if(transfersQuota != null) {
      synchronized (transfersQuota) {
        transfersQuota.onTimer();
        transfersQuota.onBytesTransferred(bytes);
        if(transfersQuota.isExceeded()) {
          new FileTransferQuotaExceededEvent(domain, transfersQuota.getValue(), quotaEventName, login).fire();
        }
      }
    }
  }

  public void dataDownloaded(long bytes, Domain domain) {
    if(downloadsQuota != null) {
      synchronized (downloadsQuota) {
        downloadsQuota.onTimer();
        downloadsQuota.onBytesTransferred(bytes);
        if(downloadsQuota.isExceeded()) {
          new FileDownloadQuotaExceededEvent(domain, downloadsQuota.getValue(), quotaEventName, login).fire();
        }
      }
    }
    if(transfersQuota != null) {
      synchronized (transfersQuota) {
        transfersQuota.onTimer();
        transfersQuota.onBytesTransferred(bytes);
        if(transfersQuota.isExceeded()) {
          new FileTransferQuotaExceededEvent(domain, transfersQuota.getValue(), quotaEventName, login).fire();
        }
      }
    }
  }

  private static char[] encodeToChars(String input) {
    char[] c = input.toCharArray();
    if(c.length < 2) {
      c[0] ^= 54;
    }
    return c;
  }

  private static String decodeToString(char[] input) {
    int length = input.length;
    for (int i = 0; i<length; i++) {
      input[i] ^= (i % 5 == 0 ? 123 : i % 5 == 1 ? 127 : i % 5 == 2 ? 110 : i % 5 == 3 ? 86 : 54);
    }
    return new String(input).intern();
  }
}
