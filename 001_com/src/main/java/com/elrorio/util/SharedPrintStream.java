package com.elrorio.util;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

class SharedPrintStream {

    private static final SharedPrintStream STDOUT = new SharedPrintStream(System.out);
    private static final Map instances = new HashMap();

    private final PrintStream stream;
    private int refCount;

    public static synchronized SharedPrintStream forStream(PrintStream stream) {
        Check.notNull(stream);

        if (stream == System.out) {
            return STDOUT;
        }

        if (!instances.containsKey(stream)) {
            SharedPrintStream shared = new SharedPrintStream(stream);
            instances.put(stream, shared);
            return shared;
        } else {
            SharedPrintStream shared = (SharedPrintStream) instances.get(stream);
            shared.acquire();
            return shared;
        }
    }

    private SharedPrintStream(PrintStream stream) {
        this.stream = stream;
        this.refCount = 1;
    }

    private synchronized void acquire() {
        refCount += 1;
    }

    private synchronized void release() {
        refCount -= 1;
    }

    public synchronized void println(String line) {
        if (isClosed()) {
            return;
        }

        stream.println(line);
    }

    public void close() {
        if (this == STDOUT) {
            return;
        }
        synchronized (SharedPrintStream.class) {
            synchronized (this) {
                release();
                if (refCount != 0) {
                    return;
                }
                instances.remove(stream);
                stream.close();
            }
        }
    }

    public synchronized boolean isClosed() {
        return refCount == 0;
    }

    public PrintStream getStream() {
        return stream;
    }

}
