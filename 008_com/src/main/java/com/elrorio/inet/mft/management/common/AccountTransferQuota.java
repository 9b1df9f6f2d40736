package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.managedtransfer.Domain;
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

    public AccountTransferQuota() {
    }

    public AccountTransferQuota(Account account) {
        login = account.getLogin();
        if (account.getUploadsQuota() != null) {
            uploadsQuota = new TransferQuota(account.getUploadsQuota());
        }
        if (account.getDownloadsQuota() != null) {
            downloadsQuota = new TransferQuota(account.getDownloadsQuota());
        }
        if (account.getTransfersQuota() != null) {
            transfersQuota = new TransferQuota(account.getTransfersQuota());
        }
    }

    public AccountTransferQuota(AccountTransferQuota accountTransferQuota, Account account) {
        login = account.getLogin();
        if (account.getUploadsQuota() != null) {
            if (accountTransferQuota.getUploadsQuota() != null) {
                uploadsQuota = new TransferQuota(accountTransferQuota.getUploadsQuota(), account.getUploadsQuota());
            } else {
                uploadsQuota = new TransferQuota(account.getUploadsQuota());
            }
        }
        if (account.getDownloadsQuota() != null) {
            if (accountTransferQuota.getDownloadsQuota() != null) {
                downloadsQuota = new TransferQuota(accountTransferQuota.getDownloadsQuota(), account.getDownloadsQuota());
            } else {
                downloadsQuota = new TransferQuota(account.getDownloadsQuota());
            }
        }
        if (account.getTransfersQuota() != null) {
            if (accountTransferQuota.getTransfersQuota() != null) {
                transfersQuota = new TransferQuota(accountTransferQuota.getTransfersQuota(), account.getTransfersQuota());
            } else {
                transfersQuota = new TransferQuota(account.getTransfersQuota());
            }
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

        if (uploadsQuota != null && uploadsQuota.isExceeded()) {
            return true;
        }
        if (transfersQuota != null && transfersQuota.isExceeded()) {
            return true;
        }
        return false;
    }

    public boolean isDownloadQuotaExceeded() {

        if (downloadsQuota != null && downloadsQuota.isExceeded()) {
            return true;
        }
        if (transfersQuota != null && transfersQuota.isExceeded()) {
            return true;
        }
        return false;
    }


    public void dataUploaded(long size, Domain domain) {

        if (uploadsQuota != null) {
            synchronized (uploadsQuota) {
                uploadsQuota.onTimer();
                uploadsQuota.onBytesTransferred(size);
                if (uploadsQuota.isExceeded()) {
                    new FileUploadQuotaExceededEvent(domain, uploadsQuota.getValue(), encodedStrings[0], "", login).fire();
                }
            }
        }
        if (transfersQuota != null) {
            synchronized (transfersQuota) {
                transfersQuota.onTimer();
                transfersQuota.onBytesTransferred(size);
                if (transfersQuota.isExceeded()) {
                    new FileTransferQuotaExceededEvent(domain, transfersQuota.getValue(), encodedStrings[0], "", login).fire();
                }
            }
        }
    }

    public void dataDownloaded(long size, Domain domain) {

        if (downloadsQuota != null) {
            synchronized (downloadsQuota) {
                downloadsQuota.onTimer();
                downloadsQuota.onBytesTransferred(size);
                if (downloadsQuota.isExceeded()) {
                    new FileDownloadQuotaExceededEvent(domain, downloadsQuota.getValue(), encodedStrings[0], login).fire();
                }
            }
        }
        if (transfersQuota != null) {
            synchronized (transfersQuota) {
                transfersQuota.onTimer();
                transfersQuota.onBytesTransferred(size);
                if (transfersQuota.isExceeded()) {
                    new FileTransferQuotaExceededEvent(domain, transfersQuota.getValue(), encodedStrings[0], "", login).fire();
                }
            }
        }
    }

    @Override
    public String toString() {
        return encodedStrings[2] + login + '\'' + encodedStrings[4] + uploadsQuota + encodedStrings[1] + downloadsQuota +
                encodedStrings[3] + transfersQuota + '}';
    }

    // Decodes the XOR-masked string constants of this class.
    private static char[] toDecodeBuffer(String string) {
        char[] obfuscate = string.toCharArray();
        if (obfuscate.length < 2) {
            int i = 0;
            obfuscate[i] ^= 37;
        }
        return obfuscate;
    }

    private static String decodeString(char[] decode) {
        int i = 0;
        for (int len = (decode = decode).length; len > i; i++) {
            decode[i] ^= (i % 5) == 0 ? (char) 33 : (i % 5) == 1 ? (char) 12 : (i % 5) == 2 ? (char) 43 : (i % 5) == 3 ? (char) 54 : (char) 37;
        }
        return new String(decode).intern();
    }

    private static final String[] encodedStrings = {decodeString(toDecodeBuffer("")), decodeString(toDecodeBuffer("")),
            decodeString(toDecodeBuffer("")), decodeString(toDecodeBuffer("")),
            decodeString(toDecodeBuffer(""))
    };
}
