package com.elrorio.inet.scp;

public interface OperationListener {

    void onTransferStarted(ScpFile file);

    void onTransferProgress(ScpFile file, long transferred, long total);

    void onTransferCompleted(ScpFile file, long total);

    void onDirectoryCreated(ScpFile file);

}
