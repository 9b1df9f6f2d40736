package com.elrorio.ftpapplet;

public interface TransferFactory2 {

    com.elrorio.filetransfer.qc createTransfer( ConnectionConfig settings )
	    throws TransferException;

}
