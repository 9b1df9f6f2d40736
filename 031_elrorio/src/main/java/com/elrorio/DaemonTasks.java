package com.elrorio;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

class DaemonTasks {
    public static <R extends Runnable> R runDaemon(R rb) {
        final CountDownLatch latch = new CountDownLatch(1);
        Thread thread = new RunnableThread(
                name,
                rb,
                latch
        );
        thread.setDaemon(true); // make sure the thread doesn't prevent host VM from terminating
        thread.start();

        // wait until the thread releases the latch
        try {
            latch.await();
        } catch (Exception e) {
            // any kind of exception; since we really don't care we continue on
        }

        return rb;
    }

    public static <R, C extends Callable<R>> R callDaemon(C cb) throws Exception {
        final CountDownLatch latch = new CountDownLatch(1);
        final AtomicReference<R> result = new AtomicReference<R>();
        final AtomicReference<Exception> error = new AtomicReference<Exception>();
        Thread thread = new CallableThread(
                name,
                cb,
                result,
                error,
                latch
        );
        thread.setDaemon(true); // make sure the thread doesn't prevent host VM from terminating
        thread.start();

        // wait until the thread releases the latch
        try {
            latch.await();
        } catch (Exception e) {
            // any kind of exception; since we really don't care we continue on
        }

        if (error.get() != null) {
            throw error.get();
        } else {
            return result.get();
        }
    }

    private static char[] keys = {
            (char) '%',
            (char) 'r',
            (char) '\u0010',
            (char) 'q',
            (char) '\u0015',
    };

    private static final String name = decodeString(decodeChars(""));

    private DaemonTasks() {
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= (char) '\u0015';
        }

        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= keys[i % keys.length];
        }
        return new String(chars).intern();
    }

}
