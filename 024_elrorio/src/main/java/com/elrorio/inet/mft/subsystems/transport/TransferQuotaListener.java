package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.ConnectionAttributes;
import com.elrorio.inet.ConnectionTransferListener;
import com.elrorio.inet.QuotaQueryEvent;
import com.elrorio.inet.TransferException;
import com.elrorio.inet.TransferLimits;
import com.elrorio.inet.mft.common.FileDownloadQuotaExceededEvent;
import com.elrorio.inet.mft.common.FileUploadQuotaExceededEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.AccountFileRequest2;
import com.elrorio.inet.vfs.FileRequest;
import com.elrorio.inet.vfs.PermissionCheckRequest;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.Connection;

public class TransferQuotaListener
implements ConnectionTransferListener {
    private final EventContext eventContext;
    private static final String quotaLabel = TransferQuotaListener.decodeString(TransferQuotaListener.toCharBuffer(""));

    public TransferQuotaListener(EventContext eventContext) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
    }

    public void onOpen(Connection connection) throws Exception {
        QuotaQueryEvent quotaQueryEvent = new QuotaQueryEvent();
        quotaQueryEvent = this.eventContext.post(quotaQueryEvent);
        TransferLimits transferLimits = quotaQueryEvent.getTransferLimits();
        ConnectionAttributes.TRANSFER_LIMITS.set(connection, transferLimits);
        ConnectionAttributes.READ_FILES.set(connection, 0);
        ConnectionAttributes.WRITTEN_FILES.set(connection, 0);
    }

    public void onUploadStart(Connection connection, VirtualFile file, Account account) throws TransferException {
        int singleDispatch = EventConnectionPermissionProvider.singleDispatch;
        try {
            this.doCheckUpload(connection, file, account);
        }
        catch (Exception ex) {
            throw new TransferException(ex);
        }
        if (AbstractEvent.debug) {
            singleDispatch++;
            EventConnectionPermissionProvider.singleDispatch = singleDispatch;
        }
    }

    public void onDownloadStart(Connection connection, VirtualFile file, Account account) throws TransferException {
        int singleDispatch = EventConnectionPermissionProvider.singleDispatch;
        try {
            this.doCheckDownload(connection, file, account);
        }
        catch (Exception ex) {
            throw new TransferException(ex);
        }
        if (singleDispatch != 0) {
            AbstractEvent.debug = !AbstractEvent.debug;
        }
    }

    public void onDelete(Connection connection, VirtualFile file, Account account) throws TransferException {
        try {
            FileRequest rq = new FileRequest(file);
            this.eventContext.post(rq);
        }
        catch (Exception ex) {
            throw new TransferException(ex);
        }
    }

    public void onUploadProgress(Connection connection, long l, Account account) throws TransferException {
        TransferLimits limits = (TransferLimits)ConnectionAttributes.TRANSFER_LIMITS.get(connection);
        try {
            limits.checkDownloadSize(l);
        }
        catch (Exception ex) {
            this.fireDownloadQuotaExceeded(limits, account);
            throw new TransferException(ex);
        }
    }

    public void onDownloadProgress(Connection connection, long l, Account account) throws TransferException {
        TransferLimits limits = (TransferLimits)ConnectionAttributes.TRANSFER_LIMITS.get(connection);
        try {
            limits.checkUploadSize(l);
        }
        catch (Exception ex) {
            this.fireUploadQuotaExceeded(limits, account);
            throw new TransferException(ex);
        }
    }

    public void onClose(Connection connection) {
        Integer fileCount = (Integer)ConnectionAttributes.READ_FILES.get(connection);
        ConnectionAttributes.READ_FILES.set(connection, ++fileCount);
    }

    public void onAbort(Connection connection) {
        Integer fileCount = (Integer)ConnectionAttributes.WRITTEN_FILES.get(connection);
        ConnectionAttributes.WRITTEN_FILES.set(connection, ++fileCount);
    }

    private void fireDownloadQuotaExceeded(TransferLimits limits, Account account) {
        FileDownloadQuotaExceededEvent event = new FileDownloadQuotaExceededEvent(this.eventContext, limits.getSizeLimit(), quotaLabel, account);
        event.fire();
    }

    private void fireUploadQuotaExceeded(TransferLimits limits, Account account) {
        FileUploadQuotaExceededEvent event = new FileUploadQuotaExceededEvent(this.eventContext, limits.getSizeLimit(), quotaLabel, account);
        event.fire();
    }

    private void doCheckUpload(Connection connection, VirtualFile file, Account account) throws Exception {
        TransferLimits transferLimits = (TransferLimits)ConnectionAttributes.TRANSFER_LIMITS.get(connection);
        Integer currentOpenFiles = (Integer)ConnectionAttributes.READ_FILES.get(connection);
        transferLimits.checkDownload(file, currentOpenFiles);
        AccountFileRequest2 rq = new AccountFileRequest2(account, file);
        this.eventContext.post(rq);
    }

    private void doCheckDownload(Connection connection, VirtualFile file, Account account) throws Exception {
        TransferLimits transferLimits = (TransferLimits)ConnectionAttributes.TRANSFER_LIMITS.get(connection);
        Integer currentOpenFiles = (Integer)ConnectionAttributes.WRITTEN_FILES.get(connection);
        transferLimits.checkUpload(file, currentOpenFiles);
        PermissionCheckRequest rq = new PermissionCheckRequest(account, file);
        this.eventContext.post(rq);
    }

    // Removes the repeating five-key XOR mask from a string constant.
    private static String decodeString(char[] cArray) {
        for (int i = 0; i < cArray.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 93;
                    break;
            }
            cArray[i] = (char)(cArray[i] ^ key);
        }
        return new String(cArray).intern();
    }

    private static char[] toCharBuffer(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length < 2) {
            cArray[0] = (char)(cArray[0] ^ 93);
        }
        return cArray;
    }
}
