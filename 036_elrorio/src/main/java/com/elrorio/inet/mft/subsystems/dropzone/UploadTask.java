package com.elrorio.inet.mft.subsystems.dropzone;

import com.elrorio.inet.mft.DropZone;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.mft.transport.events.FileUploadStartedEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.util.Clock;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.IoUtils;

import java.io.OutputStream;

public class UploadTask implements Runnable {

    final VfsDropZone vfsDropZone;
    private final DropZone.UploadListener listener;
    private final Account account;
    private final DropZone.UploadParameters parameters;
    private final VfsFile destinationFile;
    private final OutputStream outputStream;
    private final TransportContext transportContext;

    private long bytesTransferred;
    private long startTime;

    public UploadTask(VfsDropZone vfsDropZone, DropZone.UploadListener listener, Account account,
                      DropZone.UploadParameters uploadParameters, VfsFile destinationFile,
                      OutputStream outputStream, TransportContext transportContext) {
        this.vfsDropZone = vfsDropZone;
        this.listener = listener;
        this.account = account;
        this.parameters = uploadParameters;
        this.destinationFile = destinationFile;
        this.outputStream = outputStream;
        this.transportContext = transportContext;
    }

    @Override
    public void run() {
        try {
            fireStartedEvent();
            copyData();
            fireCompletedEvent();
        } catch (Exception e) {
            fireErrorEvent(e);
        } finally {
            closeStream();
        }
    }

    private void fireStartedEvent() {
        FileUploadStartedEvent startedEvent = new FileUploadStartedEvent(
                vfsDropZone.applicationContext,
                new TransportAddress(parameters.serverHost, parameters.serverPort),
                new TransportAddress(parameters.clientHost, parameters.clientPort),
                "", account, destinationFile, true);
        startedEvent.fire();
        startTime = Clock.currentTime();
    }

    private void copyData() throws Exception {
        byte[] buffer = new byte[512];
        int len;
        while ((len = parameters.in.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
            advanceProgress(len);
            reportProgress();
        }
        outputStream.flush();
    }

    private void reportProgress() throws Exception {
        transportContext.throttle(bytesTransferred);
    }

    private void advanceProgress(int delta) {
        bytesTransferred += delta;
        listener.onProgress(vfsDropZone, bytesTransferred);
    }

    private void fireCompletedEvent() {
        FileUploadEvent uploadEvent = new FileUploadEvent(
                vfsDropZone.applicationContext,
                new TransportAddress(parameters.serverHost, parameters.serverPort),
                new TransportAddress(parameters.clientHost, parameters.clientPort),
                "", account, destinationFile, bytesTransferred, Clock.elapsed(startTime),
                parameters.eventAttributes, true);
        uploadEvent.fire();
        listener.onCompleted(vfsDropZone, bytesTransferred);
    }

    private void addEventAttributes(FileUploadEvent uploadEvent) {
        for (String key : parameters.eventAttributes.keySet()) {
            uploadEvent.setAttribute(key, parameters.eventAttributes.get(key));
        }
    }

    private void fireErrorEvent(Exception e) {
        FileUploadEvent uploadEvent = new FileUploadEvent(
                vfsDropZone.applicationContext,
                new TransportAddress(parameters.serverHost, parameters.serverPort),
                new TransportAddress(parameters.clientHost, parameters.clientPort),
                "", account, destinationFile, bytesTransferred, Clock.elapsed(startTime),
                parameters.eventAttributes, false);
        uploadEvent.fire();
        listener.onError(vfsDropZone, e);
    }

    private void closeStream() {
        IoUtils.closeQuietly(outputStream);
    }

}
