package com.elrorio;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

class SharedPrintStream {
    private static final SharedPrintStream stdoutInstance;
    private static final Map instances;

    public static synchronized SharedPrintStream acquire(PrintStream stream) {
        Preconditions2.checkNotNull(stream);
        if (stream == System.out) {
            return stdoutInstance;
        }
        if (!instances.containsKey(stream)) {
            SharedPrintStream instance = new SharedPrintStream(stream);
            instances.put(stream, instance);
        } else {
            SharedPrintStream instance = (SharedPrintStream)instances.get(stream);
            instance.retain();
        }
        return (SharedPrintStream)instances.get(stream);
    }

    private final PrintStream target;
    private int users;

    private SharedPrintStream(PrintStream target) {
        this.target = target;
        this.users = 1;
    }

    private synchronized void retain() {
        users++;
    }

    private synchronized void release() {
        users--;
    }

    public synchronized void println(String s) {
        if (isUnused()) return;
        target.println(s);
    }

    public void close() {
        // never close stdout
        if (this == stdoutInstance) return;
        synchronized (SharedPrintStream.class) {
            synchronized (this) {
                release();
                if (users == 0) {
                    // a later acquire of this stream gets a new instance
                    instances.remove(target);
                    target.close();
                }
            }
        }
    }

    public synchronized boolean isUnused() {
        return users == 0;
    }

    public PrintStream getStream() {
        return target;
    }

    static {
        stdoutInstance = new SharedPrintStream(System.out);
        instances = new HashMap();
    }
}
