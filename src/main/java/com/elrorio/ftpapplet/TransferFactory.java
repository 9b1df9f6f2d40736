package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.FileTransfer;

public interface TransferFactory {
    FileTransfer createTransfer(final ConnectionSettings settings) throws FtpAppException;
}
