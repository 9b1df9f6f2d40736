package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.ftp.transfer.TransferListener;
import com.elrorio.inet.mft.transport.web.servlet.view.DownloadView;
import com.elrorio.inet.vfs.ClientSession;

import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

// Download view that marks its context as active while rendering.
class FlaggedDownloadView extends DownloadView {
    final AdHocTransferWebHandler webHandler;

    FlaggedDownloadView(AdHocTransferWebHandler webHandler, String filename, long length, InputStream downloadStream,
                        ClientSession clientSession, TransferListener logger) {
        super(filename, length, downloadStream, clientSession, logger);
        this.webHandler = webHandler;
    }

    @Override
    public void render(HttpServletRequest request, HttpServletResponse response) {
        context.active = true;

        super.render(request, response);

        context.active = false;
    }
}
