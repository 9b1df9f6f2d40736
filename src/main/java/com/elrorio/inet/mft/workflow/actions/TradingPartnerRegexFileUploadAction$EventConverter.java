/*
 * Turns a file-transfer client's upload notifications into ExternalFileUploadEvent instances fired
 * in the given event context. The events carry the client's host and port and the uploaded file's
 * name, path and size. Every other callback is an empty method, so those notifications are
 * dropped. The context and client are fixed at construction. The enclosing action builds it
 * through the constructor that takes an unused access-marker argument.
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

class TradingPartnerRegexFileUploadAction$EventConverter implements FileTransferListener {
    private final EventContext domain;
    private final FileTransfer client;

    private TradingPartnerRegexFileUploadAction$EventConverter(EventContext domain, FileTransfer client) {
        this.domain = domain;
        this.client = client;
    }

    public void changeDir(FileTransferChangeDirEvent e) {
    }

    public void connected(FileTransferConnectedEvent e) {
    }

    public void disconnected(FileTransferDisconnectedEvent e) {
    }

    public void upload(FileTransferUploadEvent e) {
        // Host and port are read from the client at each upload rather than stored, so they
        // reflect whatever the client holds when the event arrives.
        new ExternalFileUploadEvent(this.domain, this.client.getHostname(), this.client.getPort(), e.getFilename(), e.getPath(), e.getSize(), false).fire();
    }

    public void download(FileTransferDownloadEvent e) {
    }

    public void progress(FileTransferProgressEvent e) {
    }

    public void commandSent(FileTransferCommandEvent e) {
    }

    public void responseReceived(FileTransferResponseEvent e) {
    }

    public void deleteDir(FileTransferDeleteDirEvent e) {
    }

    public void deleteFile(FileTransferDeleteFileEvent e) {
    }

    public void renameFile(FileTransferRenameFileEvent e) {
    }

    public void createDir(FileTransferCreateDirEvent e) {
    }

    /**
     * Package-visible entry point that ignores the marker and delegates to the private
     * constructor; the action passes null for it.
     */
    TradingPartnerRegexFileUploadAction$EventConverter(EventContext context, FileTransfer transfer, TradingPartnerRegexFileUploadAction$AccessMarker ignored) {
        this(context, transfer);
    }
}
