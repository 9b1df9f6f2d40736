package com.elrorio.inet;

/**
 * @see FtpOperations#downloadFile(String, long, OutputStream, boolean, TransferProgressListener)
 * @see FtpOperations#uploadFile(InputStream, String, long, boolean, TransferProgressListener)
 */
public interface TransferProgressListener {
    public final static TransferProgressListener NO_OP = new NoOpTransferProgressListener();

    void onTransferProgress(long bytesTransferred);

}
