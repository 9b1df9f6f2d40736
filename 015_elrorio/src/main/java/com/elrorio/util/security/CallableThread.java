package com.elrorio.util.security;

import com.elrorio.inet.sftp.protocol.messages.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

final class CallableThread extends Thread {

    final Callable task;
    final AtomicReference result;
    final AtomicReference error;
    final CountDownLatch done;

    CallableThread(
            String name,
            Callable task,
            AtomicReference result,
            AtomicReference error,
            CountDownLatch latch
    ) {
        super(name);
        int count = SecurityProviders.initCount;
        this.task = task;
        this.result = result;
        this.error = error;
        this.done = latch;
        if (Message.flag) {
            count++;
            SecurityProviders.initCount = count;
        }
    }

    @Override
    public void run() {
        try {
            Object value = task.call();
            result.set(value);
        } catch (Exception e) {
            error.set(e);
        } finally {
            done.countDown();
        }
    }
}
