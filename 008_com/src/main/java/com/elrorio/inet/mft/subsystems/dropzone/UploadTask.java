package com.elrorio.inet.mft.subsystems.dropzone;

import com.elrorio.inet.managedtransfer.DropZone;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.mft.transport.events.FileUploadStartedEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.IOTools;
import com.elrorio.util.net.TransportAddress;

import java.io.OutputStream;

public class UploadTask implements Runnable {

    private final DropZone.UploadListener listener;
    private final Account account;
    private final DropZone.UploadParameters parameters;
    private final VirtualFile destinationFile;
    private final OutputStream outputStream;
    private final TransferLimits limits;
    private long bytesTransferred;
    final DefaultDropZone owner;

    public UploadTask(DefaultDropZone owner, DropZone.UploadListener listener, Account account, DropZone.UploadParameters parameters, VirtualFile destinationFile, OutputStream outputStream, TransferLimits limits) {
        this.owner = owner;
        this.listener = listener;
        this.account = account;
        this.parameters = parameters;
        this.destinationFile = destinationFile;
        this.outputStream = outputStream;
        this.limits = limits;
    }

    public void run() {
        try {
            fireStartedEvent();
            copyData();
            fireCompletedEvent();
        } catch (Exception ex) {
            fireErrorEvent(ex);
        } finally {
            closeStream();
        }
    }

    private void fireStartedEvent() {
        FileUploadStartedEvent startEvent = new FileUploadStartedEvent(owner.eventContext,
            new TransportAddress(parameters.serverHost, parameters.serverPort),
            new TransportAddress(parameters.clientHost, parameters.clientPort),
            "",
            account,
            destinationFile,
            true);
        startEvent.fire();
    }

    private void copyData() throws Exception {
        byte[] buffer = new byte[512];
        int read;

        while ((read = parameters.in.read(buffer)) != -1) {
            outputStream.write(buffer, 0, read);
            updateProgress(read);
            checkLimits();
        }
    }

    private void checkLimits() throws Exception {
        limits.checkUploadSize(bytesTransferred);
    }

    private void updateProgress(int read) {
        bytesTransferred += read;
        listener.onProgress(owner, bytesTransferred);
    }

    private void fireCompletedEvent() {
        FileUploadEvent completeEvent = new FileUploadEvent(owner.eventContext,
            new TransportAddress(parameters.serverHost, parameters.serverPort),
            new TransportAddress(parameters.clientHost, parameters.clientPort),
            "",
            account,
            destinationFile,
            bytesTransferred,
            parameters.eventAttributes,
            true);
        completeEvent.fire();
        listener.onCompleted(owner, bytesTransferred);
    }

    private void copyAttributes(FileUploadEvent event) {
        for (String name : parameters.eventAttributes.keySet()) {
            event.setAttribute(name, parameters.eventAttributes.get(name));
        }
    }

    private void fireErrorEvent(Exception ex) {
        FileUploadEvent errorEvent = new FileUploadEvent(owner.eventContext,
            new TransportAddress(parameters.serverHost, parameters.serverPort),
            new TransportAddress(parameters.clientHost, parameters.clientPort),
            "",
            account,
            destinationFile,
            bytesTransferred,
            parameters.eventAttributes,
            false);
        errorEvent.fire();
        listener.onError(owner, ex);
    }

    private void closeStream() {
        IOTools.close(outputStream);
    }
}
