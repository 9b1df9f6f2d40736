package com.elrorio;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

class ThreadRunner {

    public static <R extends Runnable> R runAndWait(R runnable) {
        CountDownLatch latch = new CountDownLatch(1);
        Thread t = new LatchedThread(label, runnable, latch);
        t.setDaemon(true);
        t.start();
        try {
            latch.await();
        } catch (Exception e) {}

        return runnable;
    }

    public static <R, C extends Callable<R>> R callAndWait(C callable) throws Exception {
        CountDownLatch latch = new CountDownLatch(1);
        AtomicReference<R> result = new AtomicReference<>();
        AtomicReference<Exception> exception = new AtomicReference<>();
        Thread t = new CallableThread(label, callable, result, exception, latch);
        t.setDaemon(true);
        t.start();
        try {
            latch.await();
        } catch (Exception e) {}

        Exception e;
        if ((e = exception.get()) != null)
            throw e;

        return result.get();
    }

    private ThreadRunner() { }

    private final static String label = decodeString(decodeChars(""));

    private static char[] decodeChars(String s) {
        char a[] = s.toCharArray();
        if (a.length < 2)
            a[0] ^= '\u0017';
        return a;
    }

    private static String decodeString(char a[]) {
        for (int __i = 0, __x = a.length; __i < __x; __i++)
            a[__i] ^= (char)(__i % 5 != 0 ? (__i % 5 != 1 ? (__i % 5 != 2 ? (__i % 5 != 3 ? '\u0017' : 'B') : 'B') : 'p') : '\u0017');
        return new String(a).intern();
    }
}
