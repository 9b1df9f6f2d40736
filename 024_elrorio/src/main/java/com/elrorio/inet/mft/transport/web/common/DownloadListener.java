package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.ftp.codec.TransferAbortedException;
import com.elrorio.inet.ftp.codec.TransferListener;
import com.elrorio.inet.ftp.codec.Transfer;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.mft.common.FileDownloadQuotaExceededEvent;
import com.elrorio.inet.mft.transport.web.WebSessionParameters;
import com.elrorio.inet.TransferLimits;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;

public class DownloadListener implements TransferListener {
    private final ConnectionContext session;
    private final TransferLimits limits;
    private final Account account;
    private final VirtualFile file;
    private long totalBytes;
    private Throwable error;
    private static final String[] keys = new String[]{decodeString(xorChars("")), decodeString(xorChars(""))};

    public DownloadListener(ConnectionContext session, Account account, VirtualFile file) {
        Assert.notNull(session);
        this.session = session;
        this.limits = WebSessionParameters.getTransferLimits(this.session);
        Assert.notNull(account);
        this.account = account;
        Assert.notNull(file);
        this.file = file;
    }

    public DownloadListener(ConnectionContext session) {
        Assert.notNull(session);
        this.session = session;
        this.limits = WebSessionParameters.getTransferLimits(this.session);
        this.account = null;
        this.file = null;
    }

    public long getTotalBytes() {
        return this.totalBytes;
    }

    public Throwable getError() {
        return this.error;
    }

    public void dataTransferred(Transfer transfer, long bytesTransferred, long numberOfBytes) throws TransferAbortedException {
        this.totalBytes = numberOfBytes;

        try {
            this.limits.checkDownloadSize(numberOfBytes);
        } catch (Exception e) {
            this.fireQuotaExceededEvent();
            throw new TransferAbortedException();
        }
    }

    public void transferCompleted(Transfer transfer, long bytesTransferred, Throwable error) {
        WebSessionParameters.fileDownloaded(this.session);
        this.totalBytes = bytesTransferred;
        this.error = error;
    }

    private void fireQuotaExceededEvent() {
        Account account = (Account)this.session.getAttribute(keys[1]);
        FileDownloadQuotaExceededEvent quotaExceededEvent = new FileDownloadQuotaExceededEvent(this.session, this.limits.getUploadSizeLimit().longValue(), keys[0], account);
        quotaExceededEvent.fire();
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 72;
        }

        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; chars.length > i; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 72;
            }

            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }
}
