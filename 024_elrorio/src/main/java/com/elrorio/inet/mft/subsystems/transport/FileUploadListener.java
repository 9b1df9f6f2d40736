package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.QuotaQueryEvent;
import com.elrorio.inet.TransferLimits;
import com.elrorio.inet.mft.common.FileUploadQuotaExceededEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.mft.transport.events.FileUploadStartedEvent;
import com.elrorio.inet.scp.OperationListener;
import com.elrorio.inet.scp.OperationPermissionProvider;
import com.elrorio.inet.scp.ScpConnection;
import com.elrorio.inet.scp.ScpFile;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.PermissionCheckRequest;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class FileUploadListener implements OperationListener, OperationPermissionProvider {

    private final EventContext eventContext;
    private final ConnectionContext context;
    private final ScpConnection connection;
    private final VirtualFile target;
    private final Account account;
    private TransferLimits quota;

    public FileUploadListener(
        EventContext eventContext, ConnectionContext context, ScpConnection connection, VirtualFile file, Account account
    ) throws Exception {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(connection);
        this.connection = connection;
        Assert.notNull(file);
        this.target = file;
        Assert.notNull(account);
        this.account = account;

        quota = this.eventContext.post(new QuotaQueryEvent()).getTransferLimits();
    }

    public void onTransferStarted(ScpFile file) {
        new FileUploadStartedEvent(eventContext, new NetConnectionWrapper(connection.getBase()), account, target, true).fire();
    }

    public void onTransferProgress(ScpFile file, long transferedBytes, long portionSize) {
    }

    public void onTransferCompleted(ScpFile file, long size) {
        new FileUploadEvent(eventContext, new NetConnectionWrapper(connection.getBase()), account, target, true, size).fire();
    }

    public void onDirectoryCreated(ScpFile directory) {
    }

    public void assertTransferAllowed(ScpFile file) throws OperationPermissionProvider.OperationDeniedException {
        try {
            int writtenFiles = toInt((Integer) TransferCounterKey.WRITTEN_FILES.get(context));
            quota.checkUpload(target, writtenFiles);
            eventContext.post(new PermissionCheckRequest(account, target));
        } catch (Exception e) {
            throw new OperationPermissionProvider.OperationDeniedException(e);
        }
    }

    public void assertFurtherTransferAllowed(long transferSize) throws OperationPermissionProvider.OperationDeniedException {
        try {
            quota.checkUploadSize(transferSize);
        } catch (Exception e) {
            notifyQuotaExceeded();
            throw new OperationPermissionProvider.OperationDeniedException(e);
        }
    }

    public void fileTransferred() {
        TransferCounterKey.WRITTEN_FILES.set(context, toInt((Integer) TransferCounterKey.WRITTEN_FILES.get(context)) + 1);
    }

    private int toInt(Integer i) {
        int result;
        if (i != null) {
            result = i;
        } else {
            result = 0;
        }
        return result;
    }

    private void notifyQuotaExceeded() {
        new FileUploadQuotaExceededEvent(eventContext, quota.getUploadSizeLimit(), eventName, account).fire();
    }

    private static final String eventName = xorString(xorChars(""));

    // Decodes the obfuscated string constants.
    private static char[] xorChars(String plainString) {
        final char[] chars = plainString.toCharArray();
        final int l = chars.length;
        if (l < 2) {
            chars[0] = (char) (chars[0] ^ 54);
        }
        return chars;
    }

    private static String xorString(char[] array) {
        final int l = array.length;
        for (int i = 0; i < l; i++) {
            int s = 0;
            switch (i % 5) {
                case 0: {
                    s = 32;
                    break;
                }
                case 1: {
                    s = 33;
                    break;
                }
                case 2: {
                    s = 22;
                    break;
                }
                case 3: {
                    s = 84;
                    break;
                }
                default: {
                    s = 54;
                    break;
                }
            }
            array[i] ^= s;
        }
        return new String(array).intern();
    }

}
