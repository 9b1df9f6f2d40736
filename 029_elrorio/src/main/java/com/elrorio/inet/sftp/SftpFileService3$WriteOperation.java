/*
 * Uploads an input stream to a remote file by sending one SFTP write request for each chunk read,
 * then checking the status response to each request. execute reads and sends chunks, throttles on
 * the number of unanswered requests, then sends a close for the handle and waits. run reads status
 * responses, records a non-OK status or error, and calls markFinished when it stops. The sides
 * share pending, eof, failure and closing. failure keeps only the first exception, which execute's
 * close rethrows after run finishes.
 */
package com.elrorio.inet.sftp;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpClose;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpStatus;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpWrite;
import com.elrorio.inet.sftp.protocol.v3.messages.StatusCode;
import com.elrorio.util.Time;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SftpFileService3$WriteOperation implements Runnable
{

    final SftpFileService3 service;

    public SftpFileService3$WriteOperation(SftpFileService3 service, InputStream source, byte handle[], long position, FileService$TransferListener listener)
    {
        this.service = service;
        lock = new ReentrantLock();
        condition = lock.newCondition();
        pending = new AtomicInteger(0);
        failure = new AtomicReference<>();
        this.source = source;
        this.handle = handle;
        this.position = position;
        this.listener = listener;
        chunk = new byte[SftpFileService3.blockSize(service)];
    }

    public void execute()
        throws Exception
    {
        // With guardFlag non-zero, the loop sends chunks until the service stops, the source is
        // exhausted or a failure is recorded; with it zero, the body is skipped and only the close
        // is sent.
        int guard = Sftp.guardFlag();
        do
        {
            if(SftpFileService3.isStopped(service))
                break;
            if(guard != 0 && guard != 0)
            {
                if(shouldStop())
                    break;
                readAndSend();
                awaitWindow();
            }
        } while(guard != 0);
        // The close is sent on every exit from the loop, including after a read error.
        sendClose();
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
                    pending.decrementAndGet();
                    // Every response is treated as a status; any other message type fails the
                    // cast, and the exception is kept as the failure.
                    SshFxpStatus status = (SshFxpStatus)message;
                    if(control != 0)
                        return;
                    // A non-OK status is stored, but reading goes on until shouldContinue says to
                    // stop.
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

    private void awaitWindow()
    {
        int guard = Sftp.guardFlag();
        // Polls every millisecond while the unanswered requests exceed the service limit; with
        // guardFlag zero it sleeps once and returns.
        while(pending.get() > SftpFileService3.maxPendingRequests(service))
        {
            Time.millis(1L).sleepSafe();
            if(guard == 0)
                break;
        }
    }

    private boolean shouldStop()
    {
        int guard = Sftp.guardFlag();
        boolean stop = eof;
        if(guard != 0)
            stop = stop || failure.get() != null;
        return stop;
    }

    private void readAndSend()
        throws Exception
    {
        int control = Sftp.controlFlag();
        try
        {
            // chunk is sized to the service block size and reused for every read, so one request
            // never carries more than one block.
            int read = source.read(chunk);
            if(control == 0)
            {
                // A return of -1 marks end of file and sends nothing.
                if(read == -1)
                {
                    eof = true;
                    return;
                }
                // Only the bytes actually read are sent, at the current position.
                SshFxpWrite request = new SshFxpWrite(SftpFileService3.nextRequestId(service), handle, position, chunk, 0, read);
                SftpFileService3.sendMessage(service, request);
                pending.incrementAndGet();
            }
            // The position advances by the count read, not by the block size: a read of 1000 bytes
            // at position 0 puts the next write at 1000.
            position += (long)read;
            bytesWritten += (long)read;
            listener.onTransferProgress(bytesWritten);
            if(control != 0)
                eof = true;
        }
        catch(IOException ioException)
        {
            // Read errors are stored, and when guardFlag is non-zero, shouldStop then ends the
            // sending loop.
            recordFailure(ioException);
        }
    }

    private void sendClose()
        throws Exception
    {
        lock.lock();
        try
        {
            // closing and the close's pending count are both set while the lock is held, so
            // shouldContinue, which needs the lock, sees both changes together.
            closing = true;
            SshFxpClose close = new SshFxpClose(SftpFileService3.nextRequestId(service), handle);
            SftpFileService3.sendMessage(service, close);
            pending.incrementAndGet();
            awaitFinished();
            rethrowFailure();
        }
        finally
        {
            lock.unlock();
        }
    }

    private boolean shouldContinue()
    {
        int control = Sftp.controlFlag();
        lock.lock();
        try
        {
            // With controlFlag zero, the receiver keeps going until the close has been sent and
            // every response, including the close's, has been read; otherwise the result is just
            // closing.
            boolean proceed = closing;
            if(control == 0)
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

    private void recordFailure(Exception exception)
    {
        // Keeps only the first exception; later ones are dropped.
        failure.compareAndSet(null, exception);
    }

    private void rethrowFailure()
        throws Exception
    {
        int control = Sftp.controlFlag();
        Exception exception = failure.get();
        if(control == 0)
        {
            if(exception == null)
                return;
            exception = failure.get();
        }
        throw exception;
    }

    private void awaitFinished()
    {
        int control = Sftp.controlFlag();
        boolean interrupted = false;
        while(!finished)
        {
            try
            {
                // An interruption is kept and restored once the receiver has finished; the wait
                // repeats unless controlFlag is non-zero.
                condition.await(1L, TimeUnit.MILLISECONDS);
            }
            catch(Exception exception)
            {
                // Only a real interruption is recorded for restoring; other exceptions from the
                // wait just repeat it.
                interrupted |= exception instanceof InterruptedException;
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

    private final InputStream source;
    private final byte handle[];
    private long position;
    private final FileService$TransferListener listener;
    private final Lock lock;
    private final Condition condition;
    /**
     * Counts requests sent but not yet answered, including the close.
     */
    private final AtomicInteger pending;
    /**
     * Holds the first exception from either side, read by shouldStop and rethrown by the close.
     */
    private final AtomicReference<Exception> failure;
    private final byte chunk[];
    private long bytesWritten;
    private volatile boolean eof;
    private volatile boolean finished;
    private volatile boolean closing;
}
