package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.filetransfer.Domain;
import com.elrorio.inet.mft.common.FileDownloadQuotaExceededEvent;
import com.elrorio.inet.mft.common.FileTransferQuotaExceededEvent;
import com.elrorio.inet.mft.common.FileUploadQuotaExceededEvent;
import com.elrorio.inet.mft.security.TransferQuota;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;

public class AccountTransferQuota {
    private String login;
    private TransferQuota uploadsQuota;
    private TransferQuota downloadsQuota;
    private TransferQuota transfersQuota;
    // Masked string constants, decoded at class load
    private static final String[] messages = {decode(prepare("")), decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))};

    public AccountTransferQuota() {
    }

    public AccountTransferQuota(Account account) {
        this.login = account.getLogin();
        if (account.getUploadsQuota() != null) {
            this.uploadsQuota = new TransferQuota(account.getUploadsQuota());
        }
        if (account.getDownloadsQuota() != null) {
            this.downloadsQuota = new TransferQuota(account.getDownloadsQuota());
        }
        if (account.getTransfersQuota() != null) {
            this.transfersQuota = new TransferQuota(account.getTransfersQuota());
        }
    }

    public AccountTransferQuota(AccountTransferQuota quota, Account account) {
        this.login = account.getLogin();
        if (account.getUploadsQuota() != null) {
            this.uploadsQuota = quota.getUploadsQuota() != null ? new TransferQuota(quota.getUploadsQuota(), account.getUploadsQuota()) : new TransferQuota(account.getUploadsQuota());
        }
        if (account.getDownloadsQuota() != null) {
            this.downloadsQuota = quota.getDownloadsQuota() != null ? new TransferQuota(quota.getDownloadsQuota(), account.getDownloadsQuota()) : new TransferQuota(account.getDownloadsQuota());
        }
        if (account.getTransfersQuota() != null) {
            this.transfersQuota = quota.getTransfersQuota() != null ? new TransferQuota(quota.getTransfersQuota(), account.getTransfersQuota()) : new TransferQuota(account.getTransfersQuota());
        }
    }

    public String getLogin() {
        return this.login;
    }

    public void setLogin(String login) {
        Assert.notNull(login);
        this.login = login;
    }

    public TransferQuota getUploadsQuota() {
        return this.uploadsQuota;
    }

    public void setUploadsQuota(TransferQuota uploadsQuota) {
        this.uploadsQuota = uploadsQuota;
    }

    public TransferQuota getDownloadsQuota() {
        return this.downloadsQuota;
    }

    public void setDownloadsQuota(TransferQuota downloadsQuota) {
        this.downloadsQuota = downloadsQuota;
    }

    public TransferQuota getTransfersQuota() {
        return this.transfersQuota;
    }

    public void setTransfersQuota(TransferQuota transfersQuota) {
        this.transfersQuota = transfersQuota;
    }

    public boolean isUploadQuotaExceeded() {
        if (this.uploadsQuota != null && this.uploadsQuota.isExceeded()) {
            return true;
        }
        return this.transfersQuota != null && this.transfersQuota.isExceeded();
    }

    public boolean isDownloadQuotaExceeded() {
        if (this.downloadsQuota != null && this.downloadsQuota.isExceeded()) {
            return true;
        }
        return this.transfersQuota != null && this.transfersQuota.isExceeded();
    }

    public void dataUploaded(long bytesCount, Domain domain) {
        if (this.uploadsQuota != null) {
            synchronized (this.uploadsQuota) {
                this.uploadsQuota.onTimer();
                this.uploadsQuota.onBytesTransferred(bytesCount);
                if (this.uploadsQuota.isExceeded()) {
                    new FileUploadQuotaExceededEvent(domain, this.uploadsQuota.getValue(), messages[0], this.login).fire();
                }
            }
        }
        if (this.transfersQuota != null) {
            synchronized (this.transfersQuota) {
                this.transfersQuota.onTimer();
                this.transfersQuota.onBytesTransferred(bytesCount);
                if (this.transfersQuota.isExceeded()) {
                    new FileTransferQuotaExceededEvent(domain, this.transfersQuota.getValue(), messages[0], this.login).fire();
                }
            }
        }
    }

    public void dataDownloaded(long bytesCount, Domain domain) {
        if (this.downloadsQuota != null) {
            synchronized (this.downloadsQuota) {
                this.downloadsQuota.onTimer();
                this.downloadsQuota.onBytesTransferred(bytesCount);
                if (this.downloadsQuota.isExceeded()) {
                    new FileDownloadQuotaExceededEvent(domain, this.downloadsQuota.getValue(), messages[0], this.login).fire();
                }
            }
        }
        if (this.transfersQuota != null) {
            synchronized (this.transfersQuota) {
                this.transfersQuota.onTimer();
                this.transfersQuota.onBytesTransferred(bytesCount);
                if (this.transfersQuota.isExceeded()) {
                    new FileTransferQuotaExceededEvent(domain, this.transfersQuota.getValue(), messages[0], this.login).fire();
                }
            }
        }
    }

    @Override
    public String toString() {
        return messages[2] + this.login + '\'' + messages[4] + this.uploadsQuota + messages[3] + this.downloadsQuota + messages[1] + this.transfersQuota + '}';
    }

    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5f;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
