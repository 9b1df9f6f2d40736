package com.elrorio.inet.mft.subsystems.dropzone;

import com.elrorio.inet.ServerInfo;
import com.elrorio.inet.filetransfer.DropZone;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.mft.transport.events.FileUploadStartedEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.IOTools;

import java.io.OutputStream;

public class FileUploadTask implements Runnable {

    private final DropZone.UploadListener listener;
    private final Account account;
    private final DropZone.UploadParameters parameters;
    private final VirtualFile file;
    private final OutputStream stream;
    private final ServerInfo serverInfo;
    private long bytesTransferred;
    final RemoteDropZone dropZone;

    public FileUploadTask(RemoteDropZone remoteDropZone, DropZone.UploadListener listener,
                          Account account, DropZone.UploadParameters parameters,
                          VirtualFile file, OutputStream stream, ServerInfo serverInfo) {
        this.dropZone = remoteDropZone;
        this.listener = listener;
        this.account = account;
        this.parameters = parameters;
        this.file = file;
        this.stream = stream;
        this.serverInfo = serverInfo;
    }

    public void run() {
        try {
            fireStarted();
            copyStream();
            fireCompleted();
        } catch (Exception ex) {
            fireFailed(ex);
        } finally {
            closeStream();
        }
    }

    private void fireStarted() {
        FileUploadStartedEvent event = new FileUploadStartedEvent(RemoteDropZone.getEventContext(dropZone),
                parameters.serverHost, parameters.serverPort, parameters.clientHost,
                parameters.clientPort, account, file, true);
        event.fire();
    }

    private void copyStream() throws Exception {
        boolean loop = DropZoneRequests.loopGuard;
        byte [] buffer = new byte[512];
        int byteCount;
        while ((byteCount = parameters.in.read(buffer)) != -1) {
            stream.write(buffer, 0, byteCount);
            updateProgress(byteCount);
            reportProgress();
            if (loop) {
                break;
            }
        }
    }

    private void reportProgress() throws Exception {
        serverInfo.recordTransfer(bytesTransferred);
    }

    private void updateProgress(int byteCount) {
        bytesTransferred += byteCount;
        listener.onProgress(dropZone, bytesTransferred);
    }

    private void fireCompleted() {
        FileUploadEvent event = new FileUploadEvent(RemoteDropZone.getEventContext(dropZone),
                parameters.serverHost, parameters.serverPort, parameters.clientHost,
                parameters.clientPort, account, file, true, bytesTransferred);

        copyAttributes(event);
        event.fire();
        listener.onCompleted(dropZone, bytesTransferred);
    }

    private void copyAttributes(FileUploadEvent event) {
        boolean loop = DropZoneRequests.loopGuard;
        for (String key : parameters.eventAttributes.keySet()) {
            event.setAttribute(key, parameters.eventAttributes.get(key));
            if (loop) {
                break;
            }
        }
    }

    private void fireFailed(Exception cause) {
        FileUploadEvent event = new FileUploadEvent(RemoteDropZone.getEventContext(dropZone),
                parameters.serverHost, parameters.serverPort, parameters.clientHost,
                parameters.clientPort, account, file, false, bytesTransferred);

        copyAttributes(event);
        event.fire();
        listener.onError(dropZone, cause);
    }

    private void closeStream() {
        IOTools.close(stream);
    }
}
