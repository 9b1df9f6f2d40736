package com.elrorio.inet;

import com.elrorio.inet.Command;
import com.elrorio.inet.CommandKind;
import com.elrorio.util.Parameters;
import com.elrorio.util.IoUtils;

import java.io.IOException;
import java.io.PipedOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class TaskPipeOutputStream extends PipedOutputStream implements Runnable {


    private final Command task;
    private final Lock lock;
    private final Condition condition;
    private boolean finished;
    private volatile Exception failure;
    final CommandChannel outer;

    TaskPipeOutputStream(CommandChannel aOuter, Command aTask)
            throws IOException {
        super();
        outer = aOuter;
        Parameters.assertNotNull(aTask);
        task = aTask;
        lock = new ReentrantLock();
        condition = lock.newCondition();
    }

    public void run() {
        lock.lock();
        try {
            task.execute(CommandKind.DEFAULT);
        } catch (Exception ex) {
            failure = ex;
        } finally {
            finished = true;
            forwardResult();
            condition.signalAll();
            lock.unlock();
        }
    }

    public void write(int b) throws IOException {
        super.write(b);
        rethrowFailure();
    }

    public void write(byte[] bytes, int off, int len) throws IOException {
        super.write(bytes, off, len);
        rethrowFailure();
    }

    public synchronized void flush() throws IOException {
        super.close();
        awaitFinish();
        rethrowFailure();
    }

    public void close() throws IOException {
        super.close();
        awaitFinish();
        rethrowFailure();
    }

    private void forwardResult() {
        try {
            outer.complete(task.getResult());
        }
        catch (PipeException e) {
            failure = e;
        }
    }

    private void awaitFinish() {
        String trace = StackTraces.current();
        boolean interrupted = false;
        lock.lock();
        try {
            while (!finished) {
                try {
                    condition.await(1, TimeUnit.MILLISECONDS);
                }
                catch (Exception e) {
                    interrupted = true;
                    if (trace != null) {
                        break;
                    }
                    continue;
                }
                if (trace != null) {
                    return;
                }
            }
        }
        catch (Throwable e) {
            lock.unlock();
            throw e;
        }
        lock.unlock();
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    private void rethrowFailure() throws IOException
    {
        if (failure != null) {
            throw IoUtils.toIOException(failure);
        }
    }

}
