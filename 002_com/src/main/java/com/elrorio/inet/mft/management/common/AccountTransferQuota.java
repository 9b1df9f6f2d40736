/*
 * Per-account transfer limits: up to three TransferQuota objects, taken from an Account, for
 * uploads, for downloads and for all transfers together. Callers record bytes with dataUploaded or
 * dataDownloaded, which advance each quota involved and fire a quota-exceeded event. They test the
 * limits with isUploadQuotaExceeded and isDownloadQuotaExceeded. A null quota means that direction
 * has no limit: it is skipped when counting and never reports exceeded.
 */
package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.FileDownloadQuotaExceededEvent;
import com.elrorio.inet.mft.common.FileTransferQuotaExceededEvent;
import com.elrorio.inet.mft.common.FileUploadQuotaExceededEvent;
import com.elrorio.inet.mft.security.TransferQuota;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;

public class AccountTransferQuota
{

    private String login;

    private TransferQuota uploadsQuota;

    private TransferQuota downloadsQuota;

    /**
     * Combined limit: both uploads and downloads count against it.
     */
    private TransferQuota transfersQuota;

    public AccountTransferQuota()
    {
    }

    /**
     * Builds fresh quotas from the account's settings; a quota is created only where the account
     * defines one.
     */
    public AccountTransferQuota(final Account account)
    {
        this.login = account.getLogin();
        if (account.getUploadsQuota() != null)
            this.uploadsQuota = new TransferQuota(account.getUploadsQuota());

        if (account.getDownloadsQuota() != null)
            this.downloadsQuota = new TransferQuota(account.getDownloadsQuota());

        if (account.getTransfersQuota() != null)
            this.transfersQuota = new TransferQuota(account.getTransfersQuota());
    }

    /**
     * Rebuilds the quotas from the account and carries over the earlier object's quotas. Where
     * both hold a quota, the two-argument TransferQuota constructor combines them; where only the
     * account has one, a fresh quota is made. If the account no longer defines a quota, the field
     * stays null even when the earlier object had one.
     */
    public AccountTransferQuota(AccountTransferQuota accountTransferQuota, final Account account)
    {
        this.login = account.getLogin();

        if (account.getUploadsQuota() != null)
            this.uploadsQuota = (accountTransferQuota.getUploadsQuota() != null) ? new TransferQuota(accountTransferQuota.getUploadsQuota(), account.getUploadsQuota()) : new TransferQuota(account.getUploadsQuota());

        if (account.getDownloadsQuota() != null)
            this.downloadsQuota = (accountTransferQuota.getDownloadsQuota() != null) ? new TransferQuota(accountTransferQuota.getDownloadsQuota(), account.getDownloadsQuota()) : new TransferQuota(account.getDownloadsQuota());

        if (account.getTransfersQuota() != null)
            this.transfersQuota = (accountTransferQuota.getTransfersQuota() != null) ? new TransferQuota(accountTransferQuota.getTransfersQuota(), account.getTransfersQuota()) : new TransferQuota(account.getTransfersQuota());
    }

    public String getLogin()
    {
        return login;
    }

    /**
     * The login must not be null. The quota setters below do accept null, which removes that
     * limit.
     */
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

    /**
     * An upload counts as blocked if either the upload quota or the combined transfer quota is
     * exceeded; with both null this returns false.
     */
    public boolean isUploadQuotaExceeded() {
        if (uploadsQuota != null && uploadsQuota.isExceeded()) {
            return true;
        }
        if (transfersQuota != null && transfersQuota.isExceeded()) {
            return true;
        }
        return false;
    }

    /**
     * Same rule as for uploads, using the download quota and the combined quota.
     */
    public boolean isDownloadQuotaExceeded() {
        if (downloadsQuota != null && downloadsQuota.isExceeded()) {
            return true;
        }
        if (transfersQuota != null && transfersQuota.isExceeded()) {
            return true;
        }
        return false;
    }

    /**
     * Adds length to both the upload quota and the combined quota, so a 100-byte upload raises
     * each by 100. Each quota is locked on its own object while the timer step, the byte count and
     * the check run, so concurrent callers on the same quota cannot interleave those steps. An
     * event fires on every call that leaves a quota exceeded, not only on the first.
     */
    public void dataUploaded(long length, Domain domain) {
        if (uploadsQuota != null) {
            synchronized (uploadsQuota) {
                uploadsQuota.onTimer();
                uploadsQuota.onBytesTransferred(length);
                if (uploadsQuota.isExceeded()) {
                    new FileUploadQuotaExceededEvent(domain, uploadsQuota.getValue(), "User", login).fire();
                }
            }
        }
        if (transfersQuota != null) {
            synchronized (transfersQuota) {
                transfersQuota.onTimer();
                transfersQuota.onBytesTransferred(length);
                if (transfersQuota.isExceeded()) {
                    new FileTransferQuotaExceededEvent(domain, transfersQuota.getValue(), "User", login).fire();
                }
            }
        }
    }

    /**
     * Mirror of dataUploaded for downloads; the combined quota again receives the same length.
     */
    public void dataDownloaded(long length, Domain domain) {
        if (downloadsQuota != null) {
            synchronized (downloadsQuota) {
                downloadsQuota.onTimer();
                downloadsQuota.onBytesTransferred(length);
                if (downloadsQuota.isExceeded()) {
                    new FileDownloadQuotaExceededEvent(domain, downloadsQuota.getValue(), "User", login).fire();
                }
            }
        }
        if (transfersQuota != null) {
            synchronized (transfersQuota) {
                transfersQuota.onTimer();
                transfersQuota.onBytesTransferred(length);
                if (transfersQuota.isExceeded()) {
                    new FileTransferQuotaExceededEvent(domain, transfersQuota.getValue(), "User", login).fire();
                }
            }
        }
    }
}
