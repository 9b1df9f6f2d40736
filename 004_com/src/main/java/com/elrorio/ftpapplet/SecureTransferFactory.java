package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.RestFileTransfer;

public class SecureTransferFactory extends RestTransferFactory {

    @Override
    public FileTransfer createTransfer(ConnectionSettings settings) throws FtpAppException {
        RestFileTransfer transfer = (RestFileTransfer) super.createTransfer(settings);
        transfer.setSecureConnectionRequired(true);
        return transfer;
    }
}
