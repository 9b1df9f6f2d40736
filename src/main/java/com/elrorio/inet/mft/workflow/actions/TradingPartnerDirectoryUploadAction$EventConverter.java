/*
 * Bridges file-transfer callbacks into the application's event system. Registered as a
 * FileTransferListener, it turns each upload the transfer client reports into an
 * ExternalFileUploadEvent fired in the stored EventContext. Host and port come from the
 * FileTransfer held since construction, while filename, path and size come from the callback's
 * event, so one converter is tied to one client. All other callbacks are empty, so connects,
 * directory changes, downloads, progress and protocol traffic raise nothing.
 */
package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferChangeDirEvent;
import com.elrorio.filetransfer.FileTransferCommandEvent;
import com.elrorio.filetransfer.FileTransferConnectedEvent;
import com.elrorio.filetransfer.FileTransferCreateDirEvent;
import com.elrorio.filetransfer.FileTransferDeleteDirEvent;
import com.elrorio.filetransfer.FileTransferDeleteFileEvent;
import com.elrorio.filetransfer.FileTransferDisconnectedEvent;
import com.elrorio.filetransfer.FileTransferDownloadEvent;
import com.elrorio.filetransfer.FileTransferListener;
import com.elrorio.filetransfer.FileTransferProgressEvent;
import com.elrorio.filetransfer.FileTransferRenameFileEvent;
import com.elrorio.filetransfer.FileTransferResponseEvent;
import com.elrorio.filetransfer.FileTransferUploadEvent;
import com.elrorio.inet.mft.common.ExternalFileUploadEvent;
import com.elrorio.util.event.EventContext;

class TradingPartnerDirectoryUploadAction$EventConverter implements FileTransferListener {

    /**
     * Context every outgoing event is created in; set once at construction and shared by all
     * events this converter fires.
     */
    private final EventContext domain;

    /**
     * Read on each upload callback rather than copied at construction, so hostname and port are
     * whatever the client returns when the upload is reported.
     */
    private final FileTransfer client;

    /**
     * Private, so other classes in the package reach it only through the three-argument
     * constructor at the end.
     */
    private TradingPartnerDirectoryUploadAction$EventConverter(EventContext domain, FileTransfer client) {

        this.domain = domain;
        this.client = client;
    }

    @Override
    public void changeDir(FileTransferChangeDirEvent fileTransferChangeDirEvent) {

    }

    @Override
    public void connected(FileTransferConnectedEvent fileTransferConnectedEvent) {

    }

    @Override
    public void disconnected(FileTransferDisconnectedEvent fileTransferDisconnectedEvent) {

    }

    @Override
    public void upload(FileTransferUploadEvent event) {

        // The event is built and fired inside the callback itself; with no catch here, any
        // unchecked exception from the getters, the constructor or fire propagates back to whoever
        // invoked upload.
        new ExternalFileUploadEvent(domain, client.getHostname(), client.getPort(), event.getFilename(), event.getPath(), event.getSize(), false).fire();
    }

    @Override
    public void download(FileTransferDownloadEvent fileTransferDownloadEvent) {

    }

    @Override
    public void progress(FileTransferProgressEvent fileTransferProgressEvent) {

    }

    @Override
    public void commandSent(FileTransferCommandEvent fileTransferCommandEvent) {

    }

    @Override
    public void responseReceived(FileTransferResponseEvent fileTransferResponseEvent) {

    }

    @Override
    public void deleteDir(FileTransferDeleteDirEvent fileTransferDeleteDirEvent) {

    }

    @Override
    public void deleteFile(FileTransferDeleteFileEvent fileTransferDeleteFileEvent) {

    }

    @Override
    public void renameFile(FileTransferRenameFileEvent fileTransferRenameFileEvent) {

    }

    @Override
    public void createDir(FileTransferCreateDirEvent fileTransferCreateDirEvent) {

    }

    /**
     * Package-visible entry point; the marker argument is never read and serves only to give this
     * constructor a signature distinct from the private one, to which it delegates unchanged.
     */
    TradingPartnerDirectoryUploadAction$EventConverter(EventContext context, FileTransfer transfer,
            TradingPartnerDirectoryUploadAction$AccessMarker accessTag) {
        this(context, transfer);
    }
}
