package com.elrorio.inet.mft.subsystems.dropzone;

import com.elrorio.inet.TransferLimits;
import com.elrorio.inet.filetransfer.DropZone;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.mft.transport.events.FileUploadStartedEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.IOTools;

import java.io.OutputStream;

public class UploadTask implements Runnable {

    private final DropZone.UploadListener listener;
    private final Account account;
    private final DropZone.UploadParameters parameters;
    private final VirtualFile destinationFile;
    private final OutputStream outputStream;
    private final TransferLimits transferSession;
    private long bytesSent;
    final FileDropZone dropZone;

    public UploadTask(FileDropZone dropZone, DropZone.UploadListener listener, Account account, DropZone.UploadParameters parameter,
            VirtualFile destinationFile, OutputStream outputStream, TransferLimits transferSession) {
        this.dropZone = dropZone;
        this.listener = listener;
        this.account = account;
        this.parameters = parameter;
        this.destinationFile = destinationFile;
        this.outputStream = outputStream;
        this.transferSession = transferSession;
    }

    public void run() {
        try {
            fireStartedEvent();
            copyStream();
            completeUpload();
        } catch (Exception e) {
            failUpload(e);
        } finally {
            closeStream();
        }
    }

    private void fireStartedEvent() {
        new FileUploadStartedEvent(dropZone.eventContext, parameters.serverHost, parameters.serverPort,
                parameters.clientHost, parameters.clientPort, account, destinationFile, true).fire();
    }

    private void copyStream() throws Exception {
        int depth = DropZoneRequests.eventDepth;
        byte[] buffer = new byte[512];
        for (int count; (count = parameters.in.read(buffer)) != -1;) {
            outputStream.write(buffer, 0, count);
            addProgress(count);
            notifyTransferSession();
            if (depth != 0) {
                break;
            }
        }
    }

    private void notifyTransferSession() throws Exception {
        transferSession.checkUploadSize(bytesSent);
    }

    private void addProgress(int count) {
        bytesSent += count;
        listener.onProgress(dropZone, bytesSent);
    }

    private void completeUpload() {
        FileUploadEvent event =
                new FileUploadEvent(dropZone.eventContext, parameters.serverHost, parameters.serverPort,
                        parameters.clientHost,
                        parameters.clientPort, account, destinationFile, true, bytesSent);
        copyEventAttributes(event);
        event.fire();

        listener.onCompleted(dropZone, bytesSent);
    }

    private void copyEventAttributes(FileUploadEvent event) {
        int depth = DropZoneRequests.eventDepth;
        for (String name : parameters.eventAttributes.keySet()) {
            event.setAttribute(name, parameters.eventAttributes.get(name));
            if (depth != 0) {
                break;
            }
        }
    }

    private void failUpload(Exception e) {
        FileUploadEvent event =
                new FileUploadEvent(dropZone.eventContext, parameters.serverHost, parameters.serverPort,
                        parameters.clientHost,
                        parameters.clientPort, account, destinationFile, false, bytesSent);
        copyEventAttributes(event);
        event.fire();

        listener.onError(dropZone, e);
    }

    private void closeStream() {
        IOTools.close(outputStream);
    }

}
