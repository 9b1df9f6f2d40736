package com.elrorio.util;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

class SharedPrintStream {

    private static final SharedPrintStream stdoutInstance = new SharedPrintStream(System.out);
    private static final Map instances = new HashMap();
    private final PrintStream stream;
    private int users;

    public static synchronized SharedPrintStream getInstance(PrintStream stream) {
        Validate.notNull(stream);
        if (stream == System.out) {
            return stdoutInstance;
        }
        if (!instances.containsKey(stream)) {
            SharedPrintStream newStream = new SharedPrintStream(stream);
            instances.put(stream, newStream);
            return newStream;
        } else {
            SharedPrintStream existingStream = (SharedPrintStream) instances.get(stream);
            existingStream.acquire();
            return existingStream;
        }
    }

    private SharedPrintStream(PrintStream stream) {
        this.stream = stream;
        this.users = 1;
    }

    private synchronized void acquire() {
        users++;
    }

    private synchronized void release() {
        users--;
    }

    public synchronized void println(String str) {
        if (!isClosed()) {
            stream.println(str);
        }
    }

    public void close() {
        if (this == stdoutInstance) {
            return;
        }
        synchronized (SharedPrintStream.class) {
            synchronized (this) {
                release();
                if (users != 0) {
                    return;
                }
                instances.remove(stream);
                stream.close();
            }
        }
    }

    public synchronized boolean isClosed() {
        return users == 0;
    }

    public PrintStream getStream() {
        return stream;
    }
}
