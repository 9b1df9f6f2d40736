package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.mft.common.FileDownloadQuotaExceededEvent;
import com.elrorio.inet.mft.common.FileTransferQuotaExceededEvent;
import com.elrorio.inet.mft.common.FileUploadQuotaExceededEvent;
import com.elrorio.inet.mft.AccountLookup;
import com.elrorio.inet.mft.security.TransferQuota;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Assert;
import com.elrorio.util.EventContext;

/**
 * This is a wrapper class for an Account object that is meant to maintain its associated <code>TransferQuotas</code>
 *
 */
@ApplicationMarker
public class AccountTransferQuota {
    private String login;
    private TransferQuota uploadsQuota;
    private TransferQuota downloadsQuota;
    private TransferQuota transfersQuota;

    public AccountTransferQuota() {
    }

    public AccountTransferQuota(Account account) {
        this.login = account.getLogin();
        if (account.getUploadsQuota()!=null) uploadsQuota = new TransferQuota(account.getUploadsQuota());
        if (account.getDownloadsQuota()!=null) downloadsQuota = new TransferQuota(account.getDownloadsQuota());
        if (account.getTransfersQuota()!=null) transfersQuota = new TransferQuota(account.getTransfersQuota());
    }

    public AccountTransferQuota(AccountTransferQuota atq, Account account) {
        this.login = account.getLogin();
        if (account.getUploadsQuota()!=null) uploadsQuota = (atq.getUploadsQuota()!=null? new TransferQuota(atq.getUploadsQuota(), account.getUploadsQuota()):new TransferQuota(account.getUploadsQuota()));
        if (account.getDownloadsQuota()!=null)downloadsQuota = (atq.getDownloadsQuota()!=null? new TransferQuota(atq.getDownloadsQuota(), account.getDownloadsQuota()):new TransferQuota(account.getDownloadsQuota()));
        if (account.getTransfersQuota()!=null)transfersQuota = (atq.getTransfersQuota()!=null? new TransferQuota(atq.getTransfersQuota(), account.getTransfersQuota()):new TransferQuota(account.getTransfersQuota()));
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
        if (null!=uploadsQuota && uploadsQuota.isExceeded()) return true;
        if (null!=transfersQuota && transfersQuota.isExceeded()) return true;
        return false;
    }

    public boolean isDownloadQuotaExceeded() {
        if (null!=downloadsQuota && downloadsQuota.isExceeded()) return true;
        if (null!=transfersQuota && transfersQuota.isExceeded()) return true;
        return false;
    }

    public void dataUploaded(long bytes, EventContext context) {
        if (null != uploadsQuota) {
            synchronized (uploadsQuota) {
                uploadsQuota.onBytesTransferred(bytes);
                if (uploadsQuota.isExceeded()) {
                    context.post(new FileUploadQuotaExceededEvent(context.getName(), uploadsQuota.getValue(), strings[5], accountFor(login, context)));
                }
            }
        }
        if (null != transfersQuota) {
            synchronized (transfersQuota) {
                transfersQuota.onBytesTransferred(bytes);
                if (transfersQuota.isExceeded()) {
                    context.post(new FileTransferQuotaExceededEvent(context.getName(), transfersQuota.getValue(), strings[3], accountFor(login, context)));
                }
            }
        }
    }

    public void dataDownloaded(long bytes, EventContext context) {
        if (null != downloadsQuota) {
            synchronized (downloadsQuota) {
                downloadsQuota.onBytesTransferred(bytes);
                if (downloadsQuota.isExceeded()) {
                    context.post(new FileDownloadQuotaExceededEvent(context.getName(), downloadsQuota.getValue(), strings[3], accountFor(login, context)));
                }
            }
        }
        if (null != transfersQuota) {
            synchronized (transfersQuota) {
                transfersQuota.onBytesTransferred(bytes);
                if (transfersQuota.isExceeded()) {
                    context.post(new FileTransferQuotaExceededEvent(context.getName(), transfersQuota.getValue(), strings[3], accountFor(login, context)));
                }
            }
        }
    }

    public void onTimer() {
        if (null!=uploadsQuota) synchronized(uploadsQuota){ uploadsQuota.onTimer(); }
        if (null!=downloadsQuota) synchronized(downloadsQuota){ downloadsQuota.onTimer(); }
        if (null!=transfersQuota) synchronized(transfersQuota){ transfersQuota.onTimer(); }
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[0]).append(login).append('\'');
        sb.append(strings[1]).append(uploadsQuota);
        sb.append(strings[4]).append(downloadsQuota);
        sb.append(strings[2]).append(transfersQuota);
        sb.append('}');
        return sb.toString();
    }

    private Account accountFor(String login, EventContext context) {
        try {
            return context.post(new AccountLookup(login)).account;
        } catch (Exception e) {
            return null;
        }
    }

    private static final String[] strings;

    // Decodes the encoded string table at class load.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u001d';
        int position = -1;
        outer: while (true) {
            int key = 109;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                int mode = stage;
                int modeCopy = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int keyCopy = key;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int savedLimit = limit;
                        char[] savedBuffer = buffer;
                        int savedKey = keyCopy;
                        limit = savedLimit;
                        if (savedLimit <= index) {
                            String value = new String(buffer).intern();
                            int valueLimit = limit;
                            switch (mode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u0011';
                                    position = -1;
                                    break;
                            }
                            key = 74;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int mask = keyCopy;
                    char[] target = buffer;
                    int offset = index;
                    while (true) {
                        char[] out = target;
                        int slot = offset;
                        int xorKey = mask;
                        char original = target[offset];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 114;
                                break;
                            case 1:
                                salt = 82;
                                break;
                            case 2:
                                salt = 107;
                                break;
                            case 3:
                                salt = 2;
                                break;
                            case 4:
                                salt = 36;
                                break;
                            case 5:
                                salt = 107;
                                break;
                            default:
                                salt = 57;
                                break;
                        }
                        out[slot] = (char) (original ^ (xorKey ^ salt));
                        index++;
                        if (keyCopy != 0) {
                            pending = 1;
                            break;
                        }
                        mask = keyCopy;
                        target = buffer;
                        offset = keyCopy;
                    }
                }
            }
        }
    }

}
