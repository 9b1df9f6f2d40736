package com.elrorio.util.security;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

class DaemonRunner {

    private static final String[] lookupNames;

    private DaemonRunner() {}

    static void prepare() {
        setEnabled();
    }

    private static void setEnabled() {
        try {
            Class<?> clazz = Class.forName(lookupNames[2]);
            Method method = clazz.getMethod(lookupNames[4], Boolean.TYPE);
            method.invoke(clazz, Boolean.TRUE);
        } catch (Exception e) {
            // Ignore
        }
    }

    public static boolean isSupported() {
        try {
            Class<?> clazz = Class.forName(lookupNames[3]);
            Method method = clazz.getMethod(lookupNames[1]);
            return (Boolean) method.invoke(clazz);
        } catch (Exception e) {
            return false;
        }
    }

    public static <R extends Runnable> R runDaemon(R daemon) {
        CountDownLatch latch = new CountDownLatch(1);
        Thread thread = new DaemonRunnableThread(lookupNames[5], daemon, latch);
        thread.setDaemon(true);
        thread.start();
        try {
            latch.await();
        } catch (Exception e) {
            // Ignore
        }
        return daemon;
    }

    public static <R, C extends Callable<R>> R callDaemon(C callable)
            throws Exception {
        CountDownLatch latch = new CountDownLatch(1);
        AtomicReference<R> resultHandler = new AtomicReference<R>();
        AtomicReference<Exception> errorHandler = new AtomicReference<Exception>();
        Thread thread = new DaemonCallableThread(lookupNames[0], callable, resultHandler, errorHandler, latch);
        thread.setDaemon(true);
        thread.start();
        try {
            latch.await();
        } catch (Exception e) {
            // Ignore
        }
        Exception error = errorHandler.get();
        if (error != null) {
            throw error;
        }
        return resultHandler.get();
    }

    static {
        String str = "";

        // decode strings
        String[] tmpArray = new String[6];
        int index = 0;
        int len = str.length();
        int offset = 26;
        int key = -1;
        int mask = 41;
        boolean secondPass = false;
        while (true) {
            key++;
            char[] chars = str.substring(key, key + offset).toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int salt;
                switch (pos % 7) {
                    case 0:
                        salt = 58;
                        break;
                    case 1:
                        salt = 66;
                        break;
                    case 2:
                        salt = 15;
                        break;
                    case 3:
                        salt = 126;
                        break;
                    case 4:
                        salt = 8;
                        break;
                    case 5:
                        salt = 87;
                        break;
                    default:
                        salt = 125;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (mask ^ salt));
            }
            tmpArray[index++] = new String(chars).intern();
            if ((key += offset) < len) {
                offset = str.charAt(key);
                continue;
            }
            if (secondPass) {
                break;
            }
            // switch to the second encoded block
            secondPass = true;
            str = "";
            len = str.length();
            offset = 19;
            key = -1;
            mask = 126;
        }
        lookupNames = tmpArray;
    }
}
