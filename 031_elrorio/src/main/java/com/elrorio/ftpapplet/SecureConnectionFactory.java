package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.FileTransferClient;
import com.elrorio.filetransfer.RestFileTransfer;

public class SecureConnectionFactory extends RestTransferFactory {

    @Override
    public FileTransferClient createTransfer(SessionNode node) throws TransferException {
        RestFileTransfer transfer = (RestFileTransfer) super.createTransfer(node);
        transfer.setSecureConnectionRequired(true);
        return transfer;
    }



}
