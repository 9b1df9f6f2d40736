package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.ftp.codec.TransferAbortedException;
import com.elrorio.inet.ftp.codec.TransferListener;
import com.elrorio.inet.ftp.codec.Transfer;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.mft.common.FileUploadQuotaExceededEvent;
import com.elrorio.inet.mft.transport.web.WebSessionParameters;
import com.elrorio.inet.mft.transport.web.tokens.UploadProgressToken;
import com.elrorio.inet.TransferLimits;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.RefreshEvent;
import com.elrorio.util.Assert;

import java.io.IOException;

public class UploadListener implements TransferListener {

    private final ConnectionContext session;
    private final TransferLimits limits;
    private final Account account;
    private final VirtualFile file;
    private UploadProgressToken token;
    private Throwable error;
    private static final String[] strings;

    static {
        strings = new String[]{
                /* 000 */xorDecode(stringToXorChars("")),
                /* 001 */xorDecode(stringToXorChars(""))
        };
    }

    private static char[] stringToXorChars(String plain) {
        char[] chars = plain.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x25);
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        final int limit = chars.length;
        int counter = 0;
        while (limit > counter) {
            int pos = counter;
            char value = chars[pos];
            value = (char) (
                    value ^ (
                            counter % 5 == 0 ? 0x37 : counter % 5 == 1 ? 0x4C : counter % 5 == 2 ? 0x2D : counter % 5 == 3 ? 0x2F : 0x25
                    )
            );
            chars[pos] = value;
            counter++;
        }
        return new String(chars).intern();
    }

    public UploadListener(ConnectionContext session, Account account, VirtualFile file, UploadProgressToken token) throws IOException {
        Assert.notNull(session);
        this.session = session;
        this.limits = WebSessionParameters.getTransferLimits(this.session);
        Assert.notNull(account);
        this.account = account;
        Assert.notNull(file);
        this.file = file;
        Assert.notNull(token);
        this.token = token;
    }

    public long getTotalBytes() {
        return token.getBytesRead();
    }

    public Throwable getError() {
        return error;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public void dataTransferred(Transfer transfer, long totalBytes, long bytesCopied) throws TransferAbortedException {
        token.setBytesCopied(bytesCopied);
        try {
            limits.checkUploadSize(bytesCopied);
        } catch (Exception e) {
            fireQuotaExceededEvent();
            throw new TransferAbortedException();
        }
    }

    public void transferCompleted(Transfer transfer, long bytesCopied, Throwable error) {
        WebSessionParameters.fileUploaded(session);
        token.setBytesCopied(bytesCopied);
        token.setComplete();
        this.error = error;
        if (error != null) {
            new RefreshEvent(session, account, file).execute();
        }
    }

    private void fireQuotaExceededEvent() {
        Account account = (Account) session.getAttribute(strings[0]);
        new FileUploadQuotaExceededEvent(
                session,
                limits.getUploadSizeLimit(),
                strings[1],
                account
        ).fire();
    }

}
