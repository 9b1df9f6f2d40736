package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.DropZone;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.mft.transport.events.FileUploadStartedEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Clocks;
import com.elrorio.util.IoUtils;
import com.elrorio.util.net.TransportAddress;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class FileUploadTask implements Runnable {

    private final DropZone.UploadListener listener;
    private final Account account;
    private final DropZone.UploadParameters parameters;
    private final VirtualFile target;
    private final OutputStream output;
    private final UploadMonitor tracker;
    private final String uploadId;

    private long bytesSent;
    private long startTime;
    final UploadService service;

    public FileUploadTask(final UploadService service, final DropZone.UploadListener listener, final Account account,
                          final DropZone.UploadParameters parameters, final VirtualFile target, final OutputStream output,
                          final UploadMonitor tracker) {
        this.service = service;
        this.listener = listener;
        this.account = account;
        this.parameters = parameters;
        this.target = target;
        this.output = output;
        this.tracker = tracker;
        uploadId = UUID.randomUUID().toString().replace("-", "");
    }

    @Override
    public void run() {
        try {
            postStartedEvent();
            copyStream(parameters.in);
            postCompletedEvent();
        } catch (Exception e) {
            postErrorEvent(e);
        } finally {
            closeOutput();
        }
    }

    private void postStartedEvent() {
        service.server.post(new FileUploadStartedEvent(service.server.getName(),
                new TransportAddress(parameters.serverHost, parameters.serverPort),
                new TransportAddress(parameters.clientHost, parameters.clientPort),
                uploadId,
                account,
                target,
                true));
        startTime = Clocks.now();
    }

    private void copyStream(final InputStream stream) throws Exception {
        bytesSent = 0L;
        int state = ZoneUris.stateCode();
        byte[] buffer = new byte[512];
        int count;
        while ((count = stream.read(buffer)) != -1) {
            try {
                updateTracker(bytesSent);
                output.write(buffer, 0, count);
                bytesSent += count;
                listener.onProgress(service, bytesSent);

                if (state != 0) {
                    return;
                }
            } catch (Exception e) {
                throw unwrap(e);
            }
        }
        output.flush();
    }

    private void updateTracker(final long position) throws Exception {
        tracker.check(position);
    }

    private void postCompletedEvent() {
        service.server.post(new FileUploadEvent(service.server.getName(),
                new TransportAddress(parameters.serverHost, parameters.serverPort),
                new TransportAddress(parameters.clientHost, parameters.clientPort),
                uploadId,
                account,
                target,
                bytesSent,
                Clocks.elapsedSince(startTime),
                parameters.eventAttributes,
                true));
        listener.onCompleted(service, bytesSent);
    }

    private void copyAttributes(final FileUploadEvent event) {
        int state = ZoneUris.stateCode();
        for (String key : parameters.eventAttributes.keySet()) {
            event.setAttribute(key, parameters.eventAttributes.get(key));
            if (state != 0) {
                break;
            }
        }
    }

    private void postErrorEvent(final Exception e) {
        service.server.post(new FileUploadEvent(service.server.getName(),
                new TransportAddress(parameters.serverHost, parameters.serverPort),
                new TransportAddress(parameters.clientHost, parameters.clientPort),
                uploadId,
                account,
                target,
                bytesSent,
                Clocks.elapsedSince(startTime),
                parameters.eventAttributes,
                false));
        listener.onError(service, e);
    }

    private void closeOutput() {
        IoUtils.closeQuietly(output);
    }

    private static Exception unwrap(final Exception e) {
        return e;
    }
}
