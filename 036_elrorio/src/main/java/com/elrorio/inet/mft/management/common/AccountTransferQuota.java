package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.mft.common.FileDownloadQuotaExceededEvent;
import com.elrorio.inet.mft.common.FileTransferQuotaExceededEvent;
import com.elrorio.inet.mft.common.FileUploadQuotaExceededEvent;
import com.elrorio.inet.mft.security.TransferQuota;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.EventBus;

public class AccountTransferQuota {

    private String login;

    private TransferQuota uploadsQuota;

    private TransferQuota downloadsQuota;

    private TransferQuota transfersQuota;

    private static final String[] TEXTS = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    // Decodes an encoded string literal by XOR with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 17;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public AccountTransferQuota() {
    }

    public AccountTransferQuota(Account anAccount) {
        login = anAccount.getLogin();
        if (anAccount.getUploadsQuota() != null)
            uploadsQuota = new TransferQuota(anAccount.getUploadsQuota());
        if (anAccount.getDownloadsQuota() != null)
            downloadsQuota = new TransferQuota(anAccount.getDownloadsQuota());
        if (anAccount.getTransfersQuota() != null)
            transfersQuota = new TransferQuota(anAccount.getTransfersQuota());
    }

    public AccountTransferQuota(AccountTransferQuota aTransferQuota, Account anAccount) {
        login = anAccount.getLogin();
        if (anAccount.getUploadsQuota() != null)
            uploadsQuota = aTransferQuota.getUploadsQuota() != null ?
                    new TransferQuota(aTransferQuota.getUploadsQuota(), anAccount.getUploadsQuota()) :
                    new TransferQuota(anAccount.getUploadsQuota());
        if (anAccount.getDownloadsQuota() != null)
            downloadsQuota = aTransferQuota.getDownloadsQuota() != null ?
                    new TransferQuota(aTransferQuota.getDownloadsQuota(), anAccount.getDownloadsQuota()) :
                    new TransferQuota(anAccount.getDownloadsQuota());
        if (anAccount.getTransfersQuota() != null)
            transfersQuota = aTransferQuota.getTransfersQuota() != null ?
                    new TransferQuota(aTransferQuota.getTransfersQuota(), anAccount.getTransfersQuota()) :
                    new TransferQuota(anAccount.getTransfersQuota());
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String aLogin) {
        Assert.notNull(aLogin);
        login = aLogin;
    }

    public TransferQuota getUploadsQuota() {
        return uploadsQuota;
    }

    public void setUploadsQuota(TransferQuota aUploadsQuota) {
        uploadsQuota = aUploadsQuota;
    }

    public TransferQuota getDownloadsQuota() {
        return downloadsQuota;
    }

    public void setDownloadsQuota(TransferQuota aDownloadsQuota) {
        downloadsQuota = aDownloadsQuota;
    }

    public TransferQuota getTransfersQuota() {
        return transfersQuota;
    }

    public void setTransfersQuota(TransferQuota aTransfersQuota) {
        transfersQuota = aTransfersQuota;
    }

    public boolean isUploadQuotaExceeded() {
        if (uploadsQuota != null && uploadsQuota.isExceeded()) {
            return true;
        }
        return transfersQuota != null && transfersQuota.isExceeded();
    }

    public boolean isDownloadQuotaExceeded() {
        if (downloadsQuota != null && downloadsQuota.isExceeded()) {
            return true;
        }
        return transfersQuota != null && transfersQuota.isExceeded();
    }

    public void dataUploaded(long aDataSize, EventBus anEventBus) {
        if (uploadsQuota != null) {
            synchronized(uploadsQuota) {
                uploadsQuota.onBytesTransferred(aDataSize);
                if (uploadsQuota.isExceeded()) {
                    new FileUploadQuotaExceededEvent(
                            anEventBus,
                            uploadsQuota.getValue(),
                            TEXTS[0], "",
                            login)
                            .fire();
                }
            }
        }
        if (transfersQuota != null) {
            synchronized(transfersQuota) {
                transfersQuota.onBytesTransferred(aDataSize);
                if (transfersQuota.isExceeded()) {
                    new FileTransferQuotaExceededEvent(
                            anEventBus,
                            transfersQuota.getValue(),
                            TEXTS[0], "",
                            login)
                            .fire();
                }
            }
        }
    }

    public void dataDownloaded(long aDataSize, EventBus anEventBus) {
        if (downloadsQuota != null) {
            synchronized(downloadsQuota) {
                downloadsQuota.onBytesTransferred(aDataSize);
                if (downloadsQuota.isExceeded()) {
                    new FileDownloadQuotaExceededEvent(
                            anEventBus,
                            downloadsQuota.getValue(),
                            TEXTS[0],
                            login)
                            .fire();
                }
            }
        }
        if (transfersQuota != null) {
            synchronized(transfersQuota) {
                transfersQuota.onBytesTransferred(aDataSize);
                if (transfersQuota.isExceeded()) {
                    new FileTransferQuotaExceededEvent(
                            anEventBus,
                            transfersQuota.getValue(),
                            TEXTS[0], "",
                            login)
                            .fire();
                }
            }
        }
    }

    public void onTimer() {
        if (uploadsQuota != null) {
            synchronized(uploadsQuota) {
                uploadsQuota.onTimer();
            }
        }
        if (downloadsQuota != null) {
            synchronized(downloadsQuota) {
                downloadsQuota.onTimer();
            }
        }
        if (transfersQuota != null) {
            synchronized(transfersQuota) {
                transfersQuota.onTimer();
            }
        }
    }

    @Override
    public String toString() {
        return TEXTS[2] + login + '\'' +
                TEXTS[1] + uploadsQuota +
                TEXTS[4] + downloadsQuota +
                TEXTS[3] + transfersQuota +
                '}';
    }
}
