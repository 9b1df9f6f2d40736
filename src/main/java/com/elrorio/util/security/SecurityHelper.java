package com.elrorio.util.security;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

class SecurityHelper {
	
	private static final String[] names;
	
	private static void enableFlag() {
		try {
			Class<?> cls = Class.forName(names[0]);
			Method method = cls.getMethod(names[1], Boolean.TYPE);
			method.invoke(cls, true);
		} catch (Exception e) {
		}
	}
	
	public static boolean isEnabled() {
		try {
			Class<?> cls = Class.forName(names[0]);
			Method method = cls.getMethod(names[3]);
			return ((Boolean) method.invoke(cls));
		} catch (Exception e) {
			return false;
		}
	}

    public static <R extends Runnable> R runDaemon(R runnable) {
        CountDownLatch latch = new CountDownLatch(1);
        Thread t = new InitRunnableThread(names[2], runnable, latch);
        t.setDaemon(true);
        t.start();
        try { latch.await(); } catch (Exception e) {}
        return runnable;
    }

    public static <R, C extends Callable<R>> R callDaemon(C callable) throws Exception {
        CountDownLatch latch = new CountDownLatch(1);
        AtomicReference<R> result = new AtomicReference<R>();
        AtomicReference<Exception> error = new AtomicReference<Exception>();
        Thread t = new InitCallableThread(names[2], callable, result, error, latch);
        t.setDaemon(true);
        t.start();
        try { latch.await(); } catch (Exception e) {}
        Exception exc = error.get();
        if (exc != null) {
            throw exc;
        } else {
            return result.get();
        }
    }

	private SecurityHelper() {
	}
	
	static void activate() {
		enableFlag();
	}

    // Decodes the reflective class and method names and the thread name.
    static {
        String[] buf = new String[4];
        int position = 0, i = -1;
        decode:
        do {
            char[] buf1 = "".toCharArray();
            for (int pos = 0; buf1.length > pos; pos++) {
                char c = buf1[pos];
                int sum = 0;
                switch (pos % 5) {
                    case 0: sum = 78; break;
                    case 1: sum = 61; break;
                    case 2: sum = 20; break;
                    case 3: sum = 97; break;
                    default: sum = 67; break;
                }
                buf1[pos] = (char) (c ^ sum);
            }
            String label = new String(buf1).intern();
            switch (i) {
                default:
                    buf[position] = label;
                    position = 1;
                    i = 0;
                    break;
                case 0:
                    buf[position] = label;
                    position = 2;
                    i = 1;
                    break;
                case 1:
                    buf[position] = label;
                    position = 3;
                    i = 2;
                    break;
                case 2:
                    buf[position] = label;
                    break decode;
            }
        } while (true);
        names = buf;
    }
	
}
