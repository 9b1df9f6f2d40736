package com.elrorio.util.security;

import com.elrorio.inet.transfer.core.util.PropertyStore;
import com.elrorio.util.Guard;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs a callable, storing its result or failure and releasing the latch when done.
 */
final class CallableThread extends Thread {

    final Callable callable;
    final AtomicReference result;
    final AtomicReference error;
    final CountDownLatch latch;

    CallableThread(String name, Callable callable, AtomicReference result, AtomicReference error, CountDownLatch latch) {
        super(name);
        this.callable = callable;
        String propertyValue = PropertyStore.getProperty();
        this.result = result;
        this.error = error;
        this.latch = latch;
        if (propertyValue != null) {
            int count = Guard.getCount();
            count++;
            Guard.setCount(count);
        }
    }

    @Override
    public void run() {
        try {
            Object resultValue = callable.call();
            result.set(resultValue);
        } catch (Exception e) {
            error.set(e);
        } finally {
            latch.countDown();
        }
    }
}
