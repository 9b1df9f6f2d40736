/*
 * Answers per-session file permission requests by re-firing domain-level requests with the same
 * account, file and counts. Any PermissionException is copied onto the original request as a
 * denial. Handlers are bound to each new session. Opening a file first checks the file's own
 * download or upload flag, then passes the number of earlier granted opens kept in a Counter in
 * the request's EventContext. Further read and write checks forward only the byte totals and touch
 * no counter.
 */
package com.elrorio.inet.mft.transport.common;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.requests.FurtherReadPermissionRequest;
import com.elrorio.inet.vfs.requests.FurtherWritePermissionRequest;
import com.elrorio.inet.vfs.requests.ReadFilePermissionRequest;
import com.elrorio.inet.vfs.requests.WriteFilePermissionRequest;
import com.elrorio.util.Assert;
import com.elrorio.util.Counter;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.PermissionException;

public class PermissionRequestConverter implements SessionCreatedEvent.Handler,
        ReadFilePermissionRequest.Handler,
        FurtherReadPermissionRequest.Handler,
        WriteFilePermissionRequest.Handler,
        FurtherWritePermissionRequest.Handler {

    /**
     * Option names under which the per-session Counter objects live in the EventContext.
     */
    protected static final String SESSION_UPLOADS_KEY = "uploads";
    protected static final String SESSION_DOWNLOADS_KEY = "downloads";

    protected final Domain domain;

    public PermissionRequestConverter(Domain domain) {
        Assert.notNull(domain);

        this.domain = domain;
    }

    @Override
    public void handle(SessionCreatedEvent event) {
        Session session = event.getSession();
        session.bind(ReadFilePermissionRequest.class, this);
        session.bind(FurtherReadPermissionRequest.class, this);
        session.bind(WriteFilePermissionRequest.class, this);
        session.bind(FurtherWritePermissionRequest.class, this);
    }

    @Override
    public void handle(ReadFilePermissionRequest permissionRequest) {
        VirtualFile file = permissionRequest.getFile();

        // The file's own permission is checked first, so a forbidden download never reaches the
        // domain request or the counter.
        if (!file.getPermissions().isFileDownloadingAllowed()) {
            permissionRequest.setDenied(new ReadFilePermissionRequest.OperationNotAllowedException());

            return;
        }

        EventContext context = permissionRequest.getContext();
        Counter downloadsCounter = (Counter)context.getOption(SESSION_UPLOADS_KEY);
        // With no counter yet, the count is 0, so the first open is checked with 0 earlier opens.
        long downloads = downloadsCounter != null ? downloadsCounter.getValue() : 0L;

        ReadFilePermissionRequest request =
                new ReadFilePermissionRequest(domain, permissionRequest.getAccount(), file, downloads);

        try {
            request.fire();

            // Runs only when fire returns without a PermissionException, so denied attempts are
            // not counted.
            updateCounter(context, SESSION_UPLOADS_KEY);
        } catch (PermissionException e) {
            permissionRequest.setDenied(e);
        }
    }

    @Override
    public void handle(FurtherReadPermissionRequest permissionRequest) {
        // Mid-transfer checks carry the bytes read so far and change no counter.
        FurtherReadPermissionRequest request =
                new FurtherReadPermissionRequest(
                        domain, permissionRequest.getAccount(), permissionRequest.getFile(), permissionRequest.getReadBytes()
                );

        try {
            request.fire();
        } catch (PermissionException e) {
            permissionRequest.setDenied(e);
        }
    }

    @Override
    public void handle(WriteFilePermissionRequest permissionRequest) {
        VirtualFile file = permissionRequest.getFile();

        if (!file.getPermissions().isFileUploadingAllowed()) {
            permissionRequest.setDenied(new WriteFilePermissionRequest.OperationNotAllowedException());

            return;
        }

        EventContext context = permissionRequest.getContext();
        Counter uploadsCounter = (Counter) context.getOption(SESSION_DOWNLOADS_KEY);
        // As for reads, an absent counter means 0 earlier uploads are passed on.
        long uploads = uploadsCounter != null ? uploadsCounter.getValue() : 0L;

        WriteFilePermissionRequest request =
                new WriteFilePermissionRequest(domain, permissionRequest.getAccount(), file, uploads);

        try {
            request.fire();

            // Counting happens only after the domain request grants the upload.
            updateCounter(context, SESSION_DOWNLOADS_KEY);
        } catch (PermissionException e) {
            permissionRequest.setDenied(e);
        }

    }

    @Override
    public void handle(FurtherWritePermissionRequest permissionRequest) {
        FurtherWritePermissionRequest request =
                new FurtherWritePermissionRequest(
                        domain, permissionRequest.getAccount(), permissionRequest.getFile(), permissionRequest.getTotalBytes()
                );

        try {
            request.fire();
        } catch (PermissionException e) {
            permissionRequest.setDenied(e);
        }

    }

    private void updateCounter(EventContext context, String key) {
        Counter counter = (Counter) context.getOption(key);

        if (counter == null) {
            // The counter is created lazily on the first granted open and stored in the context,
            // so later opens in the same session increment the same instance.
            counter = new Counter(0L, Integer.MAX_VALUE, false);
            context.setOption(key, counter);
        }

        counter.increment();
    }
}
