package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ftp.TransferException;
import com.elrorio.inet.ftp.TransferListener;
import com.elrorio.inet.ftp.TransferSource;
import com.elrorio.inet.mft.operation.SessionFactory;
import com.elrorio.inet.mft.operation.UserSession;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;

class UploadListener implements TransferListener {

    private final SessionFactory userSessionFactory;
    private final UserSession context;
    private final VirtualFile file;
    private Throwable error;

    UploadListener(SessionFactory userSessionFactory, UserSession context, VirtualFile file) {
        Assert.notNull(userSessionFactory);
        this.userSessionFactory = userSessionFactory;
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(file);
        this.file = file;
    }

    public Throwable getError() {
        return this.error;
    }

    @Override
    public void dataTransferred(TransferSource client, long bytes, long processed) throws TransferException {
        try {
            this.context.onDataTransferred(processed);
        } catch (Exception exception) {
            throw new TransferException();
        }

    }

    @Override
    public void transferCompleted(TransferSource client, long file, Throwable error) {
        this.error = error;
        if (error == null) {
            this.context.uploadCompleted(this.file, file);
        } else {
            this.context.uploadFailed(this.file, file);
        }
    }
}
