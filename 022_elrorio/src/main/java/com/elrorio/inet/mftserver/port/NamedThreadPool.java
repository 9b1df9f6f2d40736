package com.elrorio.inet.mftserver.port;

import com.elrorio.util.NamedThreadFactory;

import org.eclipse.jetty.util.thread.QueuedThreadPool;

class NamedThreadPool extends QueuedThreadPool {

    // Stored encoded and decoded once at class initialization.
    private static final String threadNamePrefix = decode("", 6);

    NamedThreadPool() {
        // nop
    }

    protected Thread newThread(Runnable runnable) {
        return NamedThreadFactory.daemonFactory(threadNamePrefix).newThread(runnable);
    }

    private static String decode(String text, int key) {
        int[] masks = {127, 87, 57, 103, 76, 45, 15};
        char[] chars = text.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (key ^ masks[i % 7]));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
