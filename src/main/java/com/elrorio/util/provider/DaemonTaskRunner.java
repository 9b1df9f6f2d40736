package com.elrorio.util.provider;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

class DaemonTaskRunner {

    private static void enableMode() {
        try {
            Class<?> targetClass = Class.forName(strings[2]);
            targetClass.getMethod(strings[1], Boolean.TYPE).invoke(targetClass, true);
        } catch (Exception e) {}
    }

    public static boolean isFipsEnabled() {
        try {
            Class<?> targetClass = Class.forName(strings[5]);
            return ((Boolean)targetClass.getMethod(strings[0], new Class[0]).invoke(targetClass, new Object[0])).booleanValue();
        } catch (Exception e) {
            return false;
        }
    }

    public static <R extends Runnable> R runInDaemonThread(R runnable)
    {
        CountDownLatch countDownLatch = new CountDownLatch(1);
        Thread th = new DaemonRunnableThread(strings[4], runnable, countDownLatch);
        th.setDaemon(true);

        th.start();
        try {
            countDownLatch.await();
        } catch (Exception e) {}

        return runnable;
    }

    public static <R, C extends Callable<R>> R callInDaemonThread(C callable)
            throws Exception
    {
        CountDownLatch countDownLatch = new CountDownLatch(1);
        AtomicReference resultReference = new AtomicReference();
        AtomicReference errorReference = new AtomicReference();
        Thread th = new DaemonCallableThread(strings[3], callable, resultReference, errorReference, countDownLatch);
        th.setDaemon(true);

        th.start();
        try {
            countDownLatch.await();
        } catch (Exception e) {}

        Exception error = (Exception)errorReference.get();
        if (error != null) throw error;
        return (R)resultReference.get();
    }

    private DaemonTaskRunner() {}

    static void prepare() {
        enableMode();
    }

    // Decodes the class's string table
    static {
        String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0014';
        int offset = -1;
        outer:
        while (true) {
            int seed = 124;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                while (true) {
                    if (charCount <= index) {
                        String value = new String(chars).intern();
                        switch (stage) {
                            case 0:
                                decoded[count++] = value;
                                if ((offset += chunkLength) < dataLength) {
                                    chunkLength = data.charAt(offset);
                                    break;
                                }
                                strings = decoded;
                                break outer;
                            default:
                                decoded[count++] = value;
                                if ((offset += chunkLength) < dataLength) {
                                    chunkLength = data.charAt(offset);
                                    continue outer;
                                }
                                data = "";
                                dataLength = ""
                                        .length();
                                chunkLength = '\u001a';
                                offset = -1;
                                break;
                        }
                        seed = 76;
                        offset++;
                        chunk = data.substring(offset, offset + chunkLength);
                        stage = 0;
                        break;
                    }
                    int key;
                    switch (index % 7) {
                        case 0:
                            key = 18;
                            break;
                        case 1:
                            key = 32;
                            break;
                        case 2:
                            key = 103;
                            break;
                        case 3:
                            key = 30;
                            break;
                        case 4:
                            key = 72;
                            break;
                        case 5:
                            key = 29;
                            break;
                        default:
                            key = 60;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (seed ^ key));
                    index++;
                }
            }
        }
    }

    private static final String[] strings;
}
