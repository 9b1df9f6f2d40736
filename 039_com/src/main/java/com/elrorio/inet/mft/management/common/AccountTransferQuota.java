package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.mft.AccountEvent;
import com.elrorio.inet.mft.common.FileDownloadQuotaExceededEvent;
import com.elrorio.inet.mft.common.FileTransferQuotaExceededEvent;
import com.elrorio.inet.mft.common.FileUploadQuotaExceededEvent;
import com.elrorio.inet.mft.security.TransferQuota;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.EventContext;
import com.elrorio.util.SourceMarker;

@SourceMarker
public class AccountTransferQuota {
    private String login;
    private TransferQuota uploadsQuota;
    private TransferQuota downloadsQuota;
    private TransferQuota transfersQuota;
    private static final String[] STRINGS;

    // decodes the string table, stored in two parts with different keys
    static {
        String[] strings = new String[6];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\u0011';
        int key = 6;
        int position = -1;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 38;
                        break;
                    case 1:
                        mask = 87;
                        break;
                    case 2:
                        mask = 96;
                        break;
                    case 3:
                        mask = 96;
                        break;
                    case 4:
                        mask = 102;
                        break;
                    case 5:
                        mask = 81;
                        break;
                    default:
                        mask = 70;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            encoded = "";
            encodedLength = "".length();
            segmentLength = '\u0004';
            position = -1;
            key = 94;
        }
        STRINGS = strings;
    }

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
    
    public AccountTransferQuota(AccountTransferQuota defaultQuota, Account account) {
        login = account.getLogin();
        if(account.getUploadsQuota() != null) {
            uploadsQuota = defaultQuota.getUploadsQuota() != null ? new TransferQuota(defaultQuota.getUploadsQuota(),account.getUploadsQuota()) : new TransferQuota(account.getUploadsQuota());
        }

        if(account.getDownloadsQuota() != null) {
            downloadsQuota = defaultQuota.getDownloadsQuota() != null ? new TransferQuota(defaultQuota.getDownloadsQuota(),account.getDownloadsQuota()) : new TransferQuota(account.getDownloadsQuota());
        }

        if(account.getTransfersQuota() != null) {
            transfersQuota = defaultQuota.getTransfersQuota() != null ? new TransferQuota(defaultQuota.getTransfersQuota(),account.getTransfersQuota()) : new TransferQuota(account.getTransfersQuota());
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

        if(uploadsQuota != null &&  uploadsQuota.isExceeded()) {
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

    public void dataUploaded(long bytesTransferred, final EventContext context) {
        if(uploadsQuota != null) {
            synchronized(uploadsQuota) {
                uploadsQuota.onBytesTransferred(bytesTransferred);
                if(uploadsQuota.isExceeded()) {
                    context.post(new FileUploadQuotaExceededEvent(context.getName(),uploadsQuota.getValue(),STRINGS[4],accountFor(login,context)));
                }
            }
        }

        if(transfersQuota != null) {
            synchronized(transfersQuota) {
                transfersQuota.onBytesTransferred(bytesTransferred);
                if(transfersQuota.isExceeded()) {
                    context.post(new FileTransferQuotaExceededEvent(context.getName(),transfersQuota.getValue(),STRINGS[4],accountFor(login,context)));
                }
            }
        }
    }




    public void dataDownloaded(long bytesTransferred, EventContext context) {
        if(downloadsQuota != null) {
            synchronized(downloadsQuota) {
                downloadsQuota.onBytesTransferred(bytesTransferred);
                if(downloadsQuota.isExceeded()) {
                    context.post(new FileDownloadQuotaExceededEvent(context.getName(),downloadsQuota.getValue(),STRINGS[5],accountFor(login,context)));
                }
            }
        }

        if(transfersQuota != null) {
            synchronized(transfersQuota) {
                transfersQuota.onBytesTransferred(bytesTransferred);
                if(transfersQuota.isExceeded()) {
                    context.post(new FileTransferQuotaExceededEvent(context.getName(),transfersQuota.getValue(),STRINGS[4],accountFor(login,context)));
                }
            }
        }
    }

    public void onTimer() {
        if(uploadsQuota != null) {
            synchronized(uploadsQuota) {
                uploadsQuota.onTimer();
            }
        }
        if(downloadsQuota != null) {
            synchronized(downloadsQuota) {
                downloadsQuota.onTimer();
            }
        }
        if(transfersQuota != null) {
            synchronized(transfersQuota) {
                transfersQuota.onTimer();
            }
        }
    }

    @Override
    public String toString() {
        return STRINGS[1] + login + '\'' +
                STRINGS[3] + uploadsQuota +
                STRINGS[0] + downloadsQuota +
                STRINGS[2] + transfersQuota +
                '}';
    }

    private Account accountFor(String login, EventContext context) {
        try {
            return (context.post(new AccountEvent(login))).account;
        } catch (Exception e) {
            return null;
        }
    }
}
