package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.FileTransferClient2;

public interface TransferFactory {
    FileTransferClient2 connect(FileTreeNode node) throws ProtocolException;
}
