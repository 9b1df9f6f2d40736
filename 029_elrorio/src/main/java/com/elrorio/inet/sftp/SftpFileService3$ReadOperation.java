/*
 * Downloads a remote file by sending SFTP read requests for consecutive blocks and writing each
 * data response to an output stream. execute is the sending side: it issues read requests,
 * throttles on the number of unanswered requests, and finally sends a close for the handle held in
 * buffer. run is the receiving side: it reads responses from the service, writes data, notes end
 * of file or server errors, and then calls markFinished. The two sides share pending, eof, failure
 * and closing. The close step in execute blocks until run has finished and then rethrows any
 * stored failure.
 */
package com.elrorio.inet.sftp;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpClose;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpData;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpRead;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpStatus;
import com.elrorio.inet.sftp.protocol.v3.messages.StatusCode;
import com.elrorio.util.Time;

import java.io.OutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SftpFileService3$ReadOperation implements Runnable
{

    final SftpFileService3 service;

    public SftpFileService3$ReadOperation(SftpFileService3 service, byte buffer[], long offset, OutputStream output, FileService$TransferListener listener)
    {
        this.service = service;
        lock = new ReentrantLock();
        condition = lock.newCondition();
        pending = new AtomicInteger(0);
        this.buffer = buffer;
        this.offset = offset;
        this.output = output;
        this.listener = listener;
    }

    public void execute()
        throws Exception
    {
        // When controlFlag is zero, each pass sends one request until the service stops or
        // shouldStop reports end of file or a failure; when it is non-zero, the body is skipped
        // and the close is sent at once.
        int control = Sftp.controlFlag();
        do
        {
            if(SftpFileService3.isStopped(service))
                break;
            if(control == 0 && control == 0)
            {
                if(shouldStop())
                    break;
                sendRequest();
                awaitWindow();
            }
        } while(control == 0);
        // The close is sent on every exit from the loop, so the handle is closed after end of file
        // or a failure too.
        sendClose();
    }

    /**
     * Polls every millisecond while the unanswered requests exceed the service limit; with
     * guardFlag zero it sleeps once and returns whatever the count is.
     */
    private void awaitWindow()
    {
        int guard = Sftp.guardFlag();
        while(pending.get() > SftpFileService3.maxPendingRequests(service))
        {
            Time.millis(1L).sleepSafe();
            if(guard == 0)
                break;
        }
    }

    @Override
    public void run()
    {
        int control = Sftp.controlFlag();
        try
        {
            try
            {
                do
                {
                    if(!shouldContinue())
                        break;
                    Message message = SftpFileService3.readMessage(service);
                    // Each response answers one earlier request, so pending drops by one for every
                    // message read.
                    pending.decrementAndGet();
                    if(control != 0)
                        return;
                    if(message instanceof SshFxpData)
                    {
                        SshFxpData data = (SshFxpData)message;
                        writeData(data.data);
                        continue;
                    }
                    // A message that is neither data nor status fails this cast; the
                    // ClassCastException is caught below and kept as the failure.
                    SshFxpStatus status = (SshFxpStatus)message;
                    // End of file makes shouldStop end the sending loop; OK statuses, such as the
                    // answer to the close, are ignored.
                    if(status.code == StatusCode.SSH_FX_EOF.code)
                        eof = true;
                    else
                    if(status.code != StatusCode.SSH_FX_OK.code)
                        recordFailure(new FileService$ServerException(status.code, status.message, status.languageTag));
                } while(control == 0);
            }
            catch(Exception exception)
            {
                recordFailure(exception);
            }
        }
        catch(Throwable throwable)
        {
            markFinished();
            throw throwable;
        }
        markFinished();
    }

    public void sendRequest()
        throws Exception
    {
        // buffer is passed as the file handle here and again in the close request.
        SshFxpRead request = new SshFxpRead(SftpFileService3.nextRequestId(service), buffer, offset, SftpFileService3.blockSize(service));
        SftpFileService3.sendMessage(service, request);
        pending.incrementAndGet();
        // The offset advances by the full block size whatever the server returned: with a block
        // size of 32768 and a start of 0, requests go to 0, 32768 and 65536.
        offset += (long)SftpFileService3.blockSize(service);
    }

    private void sendClose()
        throws Exception
    {
        // The lock stays held while waiting, but condition.await releases it, which lets the
        // receiver enter shouldContinue and markFinished.
        lock.lock();
        try
        {
            SshFxpClose close = new SshFxpClose(SftpFileService3.nextRequestId(service), buffer);
            SftpFileService3.sendMessage(service, close);
            // The close also gets a response, so it counts as pending until run reads it.
            pending.incrementAndGet();
            closing = true;
            awaitFinished();
            rethrowFailure();
        }
        finally
        {
            lock.unlock();
        }
    }

    private boolean shouldStop()
    {
        int guard = Sftp.guardFlag();
        boolean stop = eof;
        if(guard != 0)
            stop = stop || failure != null;
        return stop;
    }

    private boolean shouldContinue()
    {
        int guard = Sftp.guardFlag();
        lock.lock();
        try
        {
            // With guardFlag zero the result is just closing, so the receiver stops at once unless
            // the close has already been sent.
            boolean proceed = closing;
            if(guard != 0)
            {
                // after the close request, keep receiving until no responses are outstanding
                if(proceed && pending.get() == 0)
                    return false;
                proceed = true;
            }
            return proceed;
        }
        finally
        {
            lock.unlock();
        }
    }

    /**
     * Write errors are stored rather than thrown, so the receiver keeps draining responses;
     * progress is cumulative, so chunks of 100 and 50 bytes report 100 and then 150.
     */
    private void writeData(byte data[])
    {
        try
        {
            output.write(data);
            bytesWritten += (long)data.length;
            listener.onTransferProgress(bytesWritten);
        }
        catch(Exception exception)
        {
            recordFailure(exception);
        }
    }

    private void recordFailure(Exception exception)
    {
        int guard = Sftp.guardFlag();
        // With guardFlag non-zero the first failure is kept; otherwise each new failure replaces
        // the previous one.
        if(guard != 0 && failure != null)
            return;
        failure = exception;
    }

    private void rethrowFailure()
        throws Exception
    {
        int control = Sftp.controlFlag();
        Exception exception = failure;
        // With controlFlag zero and no stored failure, the close finishes normally.
        if(control == 0)
        {
            if(exception == null)
                return;
            exception = failure;
        }
        throw exception;
    }

    private void awaitFinished()
    {
        int control = Sftp.controlFlag();
        boolean interrupted = false;
        // finished is set only by markFinished, which run calls when it stops receiving.
        while(!finished)
        {
            try
            {
                // An interruption is kept and restored once the wait ends; the wait repeats unless
                // controlFlag is non-zero.
                condition.await(1L, TimeUnit.MILLISECONDS);
            }
            catch(Exception exception)
            {
                interrupted = true;
                if(control != 0)
                    break;
            }
        }
        if(interrupted)
            Thread.currentThread().interrupt();
    }

    private void markFinished()
    {
        lock.lock();
        try
        {
            finished = true;
            condition.signalAll();
        }
        finally
        {
            lock.unlock();
        }
    }

    private final byte buffer[];
    private long offset;
    private final OutputStream output;
    private final FileService$TransferListener listener;
    private final Lock lock;
    private final Condition condition;
    /**
     * Counts requests sent but not yet answered; the sender raises it after each send, and the
     * receiver lowers it after each read.
     */
    private final AtomicInteger pending;
    private long bytesWritten;
    /**
     * Written by one side and read by the other, hence volatile.
     */
    private volatile boolean eof;
    private volatile boolean finished;
    private volatile Exception failure;
    private volatile boolean closing;
}
