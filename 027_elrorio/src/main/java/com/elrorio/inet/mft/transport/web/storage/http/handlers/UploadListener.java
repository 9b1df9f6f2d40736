/*
 * Listens to one upload transfer for a given session, account and file. Each data callback copies
 * the running byte total into the progress token and checks it against the session's upload
 * limits, aborting the transfer when the limit check fails. On completion it records the upload in
 * the session parameters, marks the token complete, keeps any error, and runs the upload failure
 * handler when an error occurred.
 */
package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.TransferLimits;
import com.elrorio.inet.ftp.transfer.Transfer;
import com.elrorio.inet.ftp.transfer.TransferException;
import com.elrorio.inet.ftp.transfer.TransferListener;
import com.elrorio.inet.mft.transport.web.WebSessionParameters;
import com.elrorio.inet.mft.transport.web.tokens.UploadProgressToken;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.UploadFailureHandler;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Assert;

import java.io.IOException;

public class UploadListener implements TransferListener {

    private final FtpSession session;
    private final TransferLimits limits;

    private final Account account;
    private final VirtualFile file;

    private UploadProgressToken token;
    /**
     * Stays null until transferCompleted reports a failure, so isSuccess is also true while the
     * upload is still running.
     */
    private Throwable error;

    public UploadListener(FtpSession session, Account account, VirtualFile file, UploadProgressToken token)  throws   IOException   {
        Assert.notNull(session);
        this.session = session;
        // Limits are read from the session once here and reused for every data callback.
        limits = WebSessionParameters.getTransferLimits(session);

        Assert.notNull(account);
        this.account = account;

        Assert.notNull(file);
        this.file = file;

        Assert.notNull(token);
        this.token = token;


    }

    /**
     * Reports bytes read as counted by the token, which may differ from the bytes copied set by
     * the callbacks.
     */
    public long getTotalBytes(){
        return token.getBytesRead();
    }

    public  Throwable   getError()  {
        return error;
    }

    public  boolean isSuccess() {
        return (error == null);
    }


    /**
     * bytesTotal is treated as the running total and checked whole against the limit; any failure
     * is rethrown as a bare TransferException.
     */
    public  void  dataTransferred(Transfer transfer, long  bytesCopied, long bytesTotal) throws TransferException   {
        token.setBytesCopied(bytesTotal);
        try {
            limits.checkUploadBytes(bytesTotal);
        }   catch (Exception e)    {
            throw new TransferException();
        }
    }

    public  void  transferCompleted(Transfer transfer,long  total,   Throwable  t)  {
        // The upload is counted in the session even when the transfer ended with an error.
        WebSessionParameters.fileUploaded(session);
        this.token.setBytesCopied(total);
        token.setComplete();

        error   = t;

        if  (error != null) {
            new UploadFailureHandler(session,account,file).execute();
        }
    }

}
