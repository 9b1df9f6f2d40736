package com.elrorio.util.security;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

class DaemonRunner {

    private static final String threadName;

    public static <R extends Runnable> R runDaemon(R runnable) {
        CountDownLatch latch = new CountDownLatch(1);
        Thread t = new RunnableThread(threadName, runnable, latch);
        t.setDaemon(true);
        t.start();
        try { latch.await(); } catch (Exception e) {}
        return runnable;
    }

    @SuppressWarnings("unchecked")
    public static <R, C extends Callable<R>> R callDaemon(C callable) throws Exception {
        CountDownLatch latch = new CountDownLatch(1);
        AtomicReference<R> result = new AtomicReference<R>();
        AtomicReference<Exception> error = new AtomicReference<Exception>();
        Thread t = new CallableThread(threadName, callable, result, error, latch);
        t.setDaemon(true);
        t.start();
        try { latch.await(); } catch (Exception e) {}
        Exception exc = error.get();
        if (SecurityProviders.initCount == 0) {
            if (exc != null) {
                throw exc;
            } else {
                return result.get();
            }
        } else {
            return (R) exc;
        }
    }

    // Decodes the worker thread name.
    static {
        char[] chars = "".toCharArray();
        for (int pos = 0, length = chars.length; length > pos; pos++) {
            char c = chars[pos];
            int key = 0;
            switch (pos % 5) {
                case 0: key = 42; break;
                case 1: key = 99; break;
                case 2: key = 49; break;
                case 3: key = 60; break;
                default: key = 120; break;
            }
            chars[pos] = (char) (c ^ key);
        }
        threadName = new String(chars).intern();
    }

    private DaemonRunner() {}
}
