package com.elrorio.util.security;

import com.elrorio.inet.transfer.core.util.PropertyStore;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

class BlockingRunner {

    private static final String[] lookupNames;

    private BlockingRunner() {}

    public static <R extends Runnable> R runBlocking(R runnable) {
        CountDownLatch latch = new CountDownLatch(1);
        Thread thread = new RunnableThread(lookupNames[1], runnable, latch);
        thread.setDaemon(true);
        thread.start();
        try {
            latch.await();
        } catch (Exception e) {
            // Ignore
        }
        return runnable;
    }

    public static <R, C extends Callable<R>> R callBlocking(C callable)
            throws Exception {
        CountDownLatch latch = new CountDownLatch(1);
        String propertyValue = PropertyStore.getProperty();
        AtomicReference<R> resultHandler = new AtomicReference<R>();
        AtomicReference<Exception> errorHandler = new AtomicReference<Exception>();
        Thread thread = new CallableThread(lookupNames[0], callable, resultHandler, errorHandler, latch);
        thread.setDaemon(true);
        thread.start();
        try {
            latch.await();
        } catch (Exception e) {
            // Ignore
        }
        Exception error = errorHandler.get();
        if (propertyValue != null) {
            return (R) error;
        }
        if (error != null) {
            throw error;
        }
        return resultHandler.get();
    }

    static {
        String str = "";

        // decode strings
        String[] tmpArray = new String[2];
        int index = 0;
        int len = str.length();
        int offset = 26;
        int key = -1;
        while (true) {
            key++;
            char[] chars = str.substring(key, key + offset).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int salt;
                switch (pos % 7) {
                    case 0:
                        salt = 101;
                        break;
                    case 1:
                        salt = 41;
                        break;
                    case 2:
                        salt = 11;
                        break;
                    case 3:
                        salt = 90;
                        break;
                    case 4:
                        salt = 34;
                        break;
                    case 5:
                        salt = 50;
                        break;
                    default:
                        salt = 107;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (90 ^ salt));
            }
            tmpArray[index++] = new String(chars).intern();
            if ((key += offset) < len) {
                offset = str.charAt(key);
                continue;
            }
            break;
        }
        lookupNames = tmpArray;
    }
}
