/*
 * Runs Runnable or Callable tasks on a newly started daemon worker thread and blocks the caller on
 * a one-count latch that the worker is given. At class load, the static initializer fills a string
 * table by XOR-decoding length-prefixed chunks. Thread names and the class and method names used
 * by the reflective calls are read from that table by index. init calls enableAccess, which
 * reflectively invokes a static method that takes a boolean, and isEnabled reports the boolean
 * result of a static no-argument method. callDaemon gives the worker one slot for the result and
 * one for a failure, and reads them only after the latch opens.
 */
package com.elrorio;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

class ThreadRunner {

    /**
     * Filled once by the static initializer; the reflective calls and the worker thread names read
     * its six entries, indexes 0 to 5.
     */
    private static final String[] lookupStrings;

    static {
        final String[] decoded = new String[6];
        int index = 0;
        String encoded = "";
        int length = "".length();
        // Length of the first chunk. After each chunk, the char just past it gives the next
        // chunk's length, and the following pos++ skips over that char.
        char chunkLength = '\u0014';
        int pos = -1;
        // Two encoded sections, each split into length-prefixed chunks
        outer:
        while (true) {
            int key = 101;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int pass = -1;
            while (true) {
                // While pass is -1 the first section is decoded with key 101. Once that section
                // runs out, the loop moves to the second section, switches to key 63 and sets pass
                // to 0.
                final String value = decode(key, toChars(chunk));
                switch (pass) {
                    case 0:
                        decoded[index++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        // The table is published only after the second section is used up; more
                        // than six chunks in total would overflow the array.
                        lookupStrings = decoded;
                        break outer;
                    default:
                        decoded[index++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        // Switches to the second section: resets position and length, sets its
                        // first chunk length, then leaves the switch to change the key below.
                        encoded = "";
                        length = "".length();
                        chunkLength = '\u0013';
                        pos = -1;
                        break;
                }
                key = 63;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                pass = 0;
            }
        }
    }

    /**
     * Finds a class and its static method taking one boolean by name, then invokes it with true.
     * Any reflection exception is caught and dropped, so a missing class or method changes
     * nothing.
     */
    private static void enableAccess() {
        try {
            final Class<?> clazz;
            final Method method;
            (method = (clazz = Class.forName(ThreadRunner.lookupStrings[1])).getMethod(ThreadRunner.lookupStrings[4], Boolean.TYPE)).invoke(clazz, true);
        }
        catch (Exception ex) {
        }
    }

    public static boolean isEnabled() {
        try {
            final Class<?> clazz;
            // The result is cast and unboxed to boolean, so a non-boolean or null result throws
            // and is caught, giving false just as a lookup failure does.
            return (boolean)(clazz = Class.forName(ThreadRunner.lookupStrings[3])).getMethod(ThreadRunner.lookupStrings[0], (Class<?>[])new Class[0]).invoke(clazz, new Object[0]);
        }
        catch (Exception ex) {
            return false;
        }
    }

    // Runs the task on a named daemon thread and waits until it signals completion.
    public static <R extends Runnable> R runDaemon(final R r) {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final RunnableWorker runnableWorker = new RunnableWorker(ThreadRunner.lookupStrings[5], r, countDownLatch);
        runnableWorker.setDaemon(true);
        runnableWorker.start();
        try {
            // If the wait is interrupted, the exception is dropped and the task is returned
            // without waiting any longer.
            countDownLatch.await();
        }
        catch (Exception ex) {}
        return r;
    }

    // Calls the task on a named daemon thread, then returns its result or rethrows its failure.
    public static <R, C extends Callable<R>> R callDaemon(final C c) throws Exception {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final AtomicReference<R> atomicReference = new AtomicReference<R>();
        final AtomicReference<Exception> atomicReference2 = new AtomicReference<Exception>();
        // The result slot is cast to AtomicReference<Object> so one worker class can store any
        // type; it is read back as R below.
        final CallableWorker callableWorker = new CallableWorker(ThreadRunner.lookupStrings[2], (Callable<Object>)c, (AtomicReference<Object>)atomicReference, atomicReference2, countDownLatch);
        callableWorker.setDaemon(true);
        callableWorker.start();
        try {
            countDownLatch.await();
        }
        catch (Exception ex) {}
        // A stored failure takes precedence: that same exception object is rethrown and the result
        // slot is not read.
        final Exception error = atomicReference2.get();
        if (error != null) {
            throw passThrough(error);
        }
        // Returns whatever the worker stored; if the slot was never set, this is null.
        return atomicReference.get();
    }

    private ThreadRunner() {
        super();
    }

    /**
     * Each call repeats the reflective invocation; nothing records that it already ran.
     */
    static void init() {
        enableAccess();
    }

    /**
     * Identity helper, so throw sites rethrow the original exception object unchanged.
     */
    private static Exception passThrough(final Exception t) {
        return t;
    }

    /**
     * Only single-character chunks get an extra XOR with 0x1e before the key pass. An empty chunk
     * would throw, because index 0 does not exist.
     */
    private static char[] toChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1e;
        }
        return chars;
    }

    /**
     * XORs each char with key ^ mask, where mask cycles through seven values by position. With key
     * 101, positions 0 and 7 both use 101 ^ 107 = 14. The result is interned, so equal decoded
     * strings share one instance.
     */
    private static String decode(final int key, final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            switch (i % 7) {
                case 0:
                    mask = 107;
                    break;
                case 1:
                    mask = 89;
                    break;
                case 2:
                    mask = 18;
                    break;
                case 3:
                    mask = 3;
                    break;
                case 4:
                    mask = 81;
                    break;
                case 5:
                    mask = 33;
                    break;
                default:
                    mask = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
