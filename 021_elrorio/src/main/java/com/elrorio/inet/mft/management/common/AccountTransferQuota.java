package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.mft.common.FileDownloadQuotaExceededEvent;
import com.elrorio.inet.mft.common.FileTransferQuotaExceededEvent;
import com.elrorio.inet.mft.common.FileUploadQuotaExceededEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.security.TransferQuota;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;

public class AccountTransferQuota
{

    public AccountTransferQuota()
    {
    }

    public AccountTransferQuota(Account account)
    {
        login = account.getLogin();
        if(account.getUploadsQuota() != null)
            uploadsQuota = new TransferQuota(account.getUploadsQuota());
        if(account.getDownloadsQuota() != null)
            downloadsQuota = new TransferQuota(account.getDownloadsQuota());
        if(account.getTransfersQuota() != null)
            transfersQuota = new TransferQuota(account.getTransfersQuota());
    }

    public AccountTransferQuota(AccountTransferQuota transferUsage, Account account)
    {
        login = account.getLogin();
        if(account.getUploadsQuota() != null)
            uploadsQuota = transferUsage.getUploadsQuota() == null ? new TransferQuota(account.getUploadsQuota()) : new TransferQuota(transferUsage.getUploadsQuota(), account.getUploadsQuota());
        if(account.getDownloadsQuota() != null)
            downloadsQuota = transferUsage.getDownloadsQuota() == null ? new TransferQuota(account.getDownloadsQuota()) : new TransferQuota(transferUsage.getDownloadsQuota(), account.getDownloadsQuota());
        if(account.getTransfersQuota() != null)
            transfersQuota = transferUsage.getTransfersQuota() == null ? new TransferQuota(account.getTransfersQuota()) : new TransferQuota(transferUsage.getTransfersQuota(), account.getTransfersQuota());
    }

    public String getLogin()
    {
        return login;
    }

    public void setLogin(String login)
    {
        Assert.notNull(login);
        this.login = login;
    }

    public TransferQuota getUploadsQuota()
    {
        return uploadsQuota;
    }

    public void setUploadsQuota(TransferQuota uploadsQuota)
    {
        this.uploadsQuota = uploadsQuota;
    }

    public TransferQuota getDownloadsQuota()
    {
        return downloadsQuota;
    }

    public void setDownloadsQuota(TransferQuota downloadsQuota)
    {
        this.downloadsQuota = downloadsQuota;
    }

    public TransferQuota getTransfersQuota()
    {
        return transfersQuota;
    }

    public void setTransfersQuota(TransferQuota transfersQuota)
    {
        this.transfersQuota = transfersQuota;
    }

    public boolean isUploadQuotaExceeded()
    {
        if(uploadsQuota != null && uploadsQuota.isExceeded())
            return true;
        if(transfersQuota != null && transfersQuota.isExceeded())
            return true;
        else
            return false;
    }

    public boolean isDownloadQuotaExceeded()
    {
        if(downloadsQuota != null && downloadsQuota.isExceeded())
            return true;
        if(transfersQuota != null && transfersQuota.isExceeded())
            return true;
        else
            return false;
    }

    public void dataUploaded(long count, Domain domain)
    {
        if(uploadsQuota != null)
            synchronized(uploadsQuota)
            {
                uploadsQuota.onTimer();
                uploadsQuota.onBytesTransferred(count);
                if(uploadsQuota.isExceeded())
                    (new FileUploadQuotaExceededEvent(domain, uploadsQuota.getValue(), eventLabel, login)).fire();
            }
        if(transfersQuota != null)
            synchronized(transfersQuota)
            {
                transfersQuota.onTimer();
                transfersQuota.onBytesTransferred(count);
                if(transfersQuota.isExceeded())
                    (new FileTransferQuotaExceededEvent(domain, transfersQuota.getValue(), eventLabel, login)).fire();
            }
    }

    public void dataDownloaded(long count, Domain domain)
    {
        if(downloadsQuota != null)
            synchronized(downloadsQuota)
            {
                downloadsQuota.onTimer();
                downloadsQuota.onBytesTransferred(count);
                if(downloadsQuota.isExceeded())
                    (new FileDownloadQuotaExceededEvent(domain, downloadsQuota.getValue(), eventLabel, login)).fire();
            }
        if(transfersQuota != null)
            synchronized(transfersQuota)
            {
                transfersQuota.onTimer();
                transfersQuota.onBytesTransferred(count);
                if(transfersQuota.isExceeded())
                    (new FileTransferQuotaExceededEvent(domain, transfersQuota.getValue(), eventLabel, login)).fire();
            }
    }

    private String login;
    private TransferQuota uploadsQuota;
    private TransferQuota downloadsQuota;
    private TransferQuota transfersQuota;
    private static final String eventLabel = decode(toXorChars(""));

 private static char[] toXorChars(String string) {
  char[] chars = string.toCharArray();
  if (chars.length < 2) {
   chars[0] = ((char) (((int) chars[0]) ^ 98));
  }
  return chars;
  }

  private static String decode(char[] chars) {
  int size = chars.length;
  for(int i = 0; i < size; ++i) {
   char c = chars[i];
   switch(i % 5) {
    case 0:
     c = ((char)(((int)c) ^ 25));
     break;
    case 1:
     c = ((char)(((int)c) ^ 67));
     break;
    case 2:
     c = ((char)(((int)c) ^ 48));
     break;
    case 3:
     c = ((char)(((int)c) ^ 2));
     break;
    default:
     c = ((char)(((int)c) ^ 98));
     break;
   }
   chars[i] = c;
  }
  return (new String(chars)).intern();
  }

}
