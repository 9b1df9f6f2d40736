package com.elrorio.inet.mftserver.port;

import com.elrorio.util.ThreadFactories;
import org.eclipse.jetty.util.thread.QueuedThreadPool;

class NamedThreadFactory extends QueuedThreadPool {

    private static final String threadName;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 116;
                    break;
                case 1:
                    mask = 72;
                    break;
                case 2:
                    mask = 82;
                    break;
                case 3:
                    mask = 80;
                    break;
                case 4:
                    mask = 73;
                    break;
                case 5:
                    mask = 97;
                    break;
                default:
                    mask = 31;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (1 ^ mask));
            index++;
        } while (index < chars.length);
        threadName = new String(chars).intern();
    }

    private NamedThreadFactory() {
    }

    public Thread newThread(Runnable runnable) {
        return ThreadFactories.named(threadName).newThread(runnable);
    }

}
