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

public class DirectoryUploadListener implements OperationListener, OperationPermissionProvider {

    private final EventContext eventContext;
    private final ConnectionContext context;
    private final ScpConnection connection;
    private final Account account;
    private TransferLimits quota;

    public DirectoryUploadListener(
            EventContext eventContext, ConnectionContext context, ScpConnection connection, Account account
    ) throws Exception {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(connection);
        this.connection = connection;
        Assert.notNull(account);
        this.account = account;

        quota = this.eventContext.post(new QuotaQueryEvent()).getTransferLimits();
    }

    public void onTransferStarted(ScpFile file) {
        new FileUploadStartedEvent(eventContext, new NetConnectionWrapper(connection.getBase()), account, getVfsFile(file), true).fire();
    }

    public void onTransferProgress(ScpFile file, long transferedBytes, long portionSize) {
    }

    public void onTransferCompleted(ScpFile file, long size) {
        new FileUploadEvent(eventContext, new NetConnectionWrapper(connection.getBase()), account, getVfsFile(file), true, size).fire();
    }

    public void onDirectoryCreated(ScpFile directory) {
    }

    public void assertTransferAllowed(ScpFile file) throws OperationDeniedException {
        try {
            int writtenFiles = toInt((Integer) TransferCounterKey.WRITTEN_FILES.get(context));
            VirtualFile vfsFile = getVfsFile(file);
            quota.checkUpload(vfsFile, writtenFiles);
            eventContext.post(new PermissionCheckRequest(account, vfsFile));
        } catch (Exception e) {
            throw new OperationDeniedException(e);
        }
    }

    public void assertFurtherTransferAllowed(long transferSize) throws OperationDeniedException {
        try {
            quota.checkUploadSize(transferSize);
        } catch (Exception e) {
            notifyQuotaExceeded();
            throw new OperationDeniedException(e);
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

    private VirtualFile getVfsFile(ScpFile file) {
        return ((VfsScpFile) file).getVfsFile();
    }

    private static final String eventName = xorString(xorChars(""));

    // Decodes the obfuscated string constants.
    private static char[] xorChars(String plainString) {
        final char[] chars = plainString.toCharArray();
        final int l = chars.length;
        if (l < 2) {
            chars[0] = (char) (chars[0] ^ 91);
        }
        return chars;
    }

    private static String xorString(char[] array) {
        final int l = array.length;
        for (int i = 0; i < l; i++) {
            int s = 0;
            switch (i % 5) {
                case 0: {
                    s = 22;
                    break;
                }
                case 1: {
                    s = 21;
                    break;
                }
                case 2: {
                    s = 51;
                    break;
                }
                case 3: {
                    s = 88;
                    break;
                }
                default: {
                    s = 91;
                    break;
                }
            }
            array[i] ^= s;
        }
        return new String(array).intern();
    }
}
