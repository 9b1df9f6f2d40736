package com.elrorio.util;

import com.elrorio.util.io.NullOutputStream;

import java.io.PrintStream;
import java.util.Locale;

public class MultiPrintStream extends PrintStream {
    
    private final PrintStream[] streams;

    public MultiPrintStream(PrintStream... streams) {
        super(new NullOutputStream());
        Preconditions.checkNotNull(streams);
        this.streams = streams;
    }

    @Override
    public void flush() {
        PrintStream[] streams = this.streams;
        int streamsCount = streams.length;

        for (int i = 0; i < streamsCount; ++i) {
            PrintStream ps = streams[i];
            ps.flush();
        }
    }

    @Override
    public void close() {
        PrintStream[] streams = this.streams;
        int streamsCount = streams.length;

        for (int i = 0; i < streamsCount; ++i) {
            PrintStream ps = streams[i];
            ps.close();
        }
    }

    @Override
    public boolean checkError() {
        PrintStream[] streams = this.streams;
        int streamsLength = streams.length;

        for (int i = 0; i < streamsLength; ++i) {
            PrintStream ps = streams[i];

            if (ps.checkError()) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void write(int b) {
       PrintStream[] streams = this.streams;
        int streamsCount = streams.length;

        for (int i = 0; i < streamsCount; ++i) {
            PrintStream ps = streams[i];
            ps.write(b);
        }
    }

    @Override
    public void write(byte buf[], int off, int len) {
        PrintStream[] streams = this.streams;
        int streamsCount = streams.length;

        for (int i = 0; i < streamsCount; ++i) {
            PrintStream ps = streams[i];
            ps.write(buf, off, len);
        }
    }

    @Override
    public void print(boolean b) {
        PrintStream[] streams = this.streams;
        int streamsCount = streams.length;

        for (int i = 0; i < streamsCount; ++i) {
            PrintStream ps = streams[i];
            ps.print(b);
        }
    }

    @Override
    public void print(char c) {
        PrintStream[] streams = this.streams;
        int streamsCount = streams.length;

        for (int i = 0; i < streamsCount; ++i) {
            PrintStream ps = streams[i];
            ps.print(c);
        }
    }

    @Override
    public void print(int i) {
        PrintStream[] streams = this.streams;
        int streamsCount = streams.length;

        for (int j = 0; j < streamsCount; ++j) {
            PrintStream ps = streams[j];
            ps.print(i);
        }
    }

    @Override
    public void print(long l) {
        PrintStream[] streams = this.streams;
        int streamsCount = streams.length;

        for (int i = 0; i < streamsCount; ++i) {
            PrintStream ps = streams[i];
            ps.print(l);
        }
    }

    @Override
    public void print(float f) {
        PrintStream[] streams = this.streams;
        int streamsCount = streams.length;

        for (int i = 0; i < streamsCount; ++i) {
            PrintStream ps = streams[i];
            ps.print(f);
        }
    }

    @Override
    public void print(double d) {
        PrintStream[] streams = this.streams;
        int streamsCount = streams.length;

        for (int i = 0; i < streamsCount; ++i) {
            PrintStream ps = streams[i];
            ps.print(d);
        }
    }

    @Override
    public void print(char s[]) {
        PrintStream[] streams = this.streams;
        int streamsCount = streams.length;

        for (int i = 0; i < streamsCount; ++i) {
            PrintStream ps = streams[i];
            ps.print(s);
        }
    }

    @Override
    public void print(String s) {
        PrintStream[] streams = this.streams;
        int streamsCount = streams.length;

        for (int i = 0; i < streamsCount; ++i) {
            PrintStream ps = streams[i];
            ps.print(s);
        }
    }

    @Override
    public void print(Object obj) {
        PrintStream[] streams = this.streams;
        int streamsCount = streams.length;

        for (int i = 0; i < streamsCount; ++i) {
            PrintStream ps = streams[i];
            ps.print(obj);
        }
    }

    @Override
    public void println() {
        PrintStream[] streams = this.streams;
        int streamsCount = streams.length;

        for (int i = 0; i < streamsCount; ++i) {
            PrintStream ps = streams[i];
            ps.println();
        }
    }

    @Override
    public void println(boolean x) {
        PrintStream[] streams = this.streams;
        int streamsCount = streams.length;

        for (int i = 0; i < streamsCount; ++i) {
            PrintStream ps = streams[i];
            ps.println(x);
        }
    }

    @Override
    public void println(char x) {
        PrintStream[] streams = this.streams;
        int streamsCount = streams.length;

        for (int i = 0; i < streamsCount; ++i) {
            PrintStream ps = streams[i];
            ps.println(x);
        }
    }

    @Override
    public void println(int x) {
        PrintStream[] streams = this.streams;
        int streamsCount = streams.length;

        for (int i = 0; i < streamsCount; ++i) {
            PrintStream ps = streams[i];
            ps.println(x);
        }
    }

    @Override
    public void println(long x) {
        PrintStream[] streams = this.streams;
        int streamsCount = streams.length;

        for (int i = 0; i < streamsCount; ++i) {
            PrintStream ps = streams[i];
            ps.println(x);
        }
    }

    @Override
    public void println(float x) {
        PrintStream[] streams = this.streams;
        int streamsCount = streams.length;

        for (int i = 0; i < streamsCount; ++i) {
            PrintStream ps = streams[i];
            ps.println(x);
        }
    }

    @Override
    public void println(double x) {
        PrintStream[] streams = this.streams;
        int streamsCount = streams.length;

        for (int i = 0; i < streamsCount; ++i) {
            PrintStream ps = streams[i];
            ps.println(x);
        }
    }

    @Override
    public void println(char x[]) {
        PrintStream[] streams = this.streams;
        int streamsCount = streams.length;

        for (int i = 0; i < streamsCount; ++i) {
            PrintStream ps = streams[i];
            ps.println(x);
        }
    }

    @Override
    public void println(String x) {
        PrintStream[] streams = this.streams;
        int streamsCount = streams.length;

        for (int i = 0; i < streamsCount; ++i) {
            PrintStream ps = streams[i];
            ps.println(x);
        }
    }

    @Override
    public void println(Object x) {
        PrintStream[] streams = this.streams;
        int streamsCount = streams.length;

        for (int i = 0; i < streamsCount; ++i) {
            PrintStream ps = streams[i];
            ps.println(x);
        }
    }

    @Override
    public PrintStream printf(String format, Object... args) {
        PrintStream[] streams = this.streams;
        int streamsCount = streams.length;

        for (int i = 0; i < streamsCount; ++i) {
            PrintStream ps = streams[i];
            ps.printf(format, args);
        }

        return this;
    }

    @Override
    public PrintStream printf(Locale l, String format, Object... args) {
        PrintStream[] streams = this.streams;
        int streamsCount = streams.length;

        for (int i = 0; i < streamsCount; ++i) {
            PrintStream ps = streams[i];
            ps.printf(l, format, args);
        }

        return this;
    }

    @Override
    public PrintStream format(String format, Object... args) {
        PrintStream[] streams = this.streams;
        int streamsCount = streams.length;

        for (int i = 0; i < streamsCount; ++i) {
            PrintStream ps = streams[i];
            ps.format(format, args);
        }

        return this;
    }

    @Override
    public PrintStream format(Locale l, String format, Object... args) {
        PrintStream[] streams = this.streams;
        int streamsCount = streams.length;

        for (int i = 0; i < streamsCount; ++i) {
            PrintStream ps = streams[i];
            ps.format(l, format, args);
        }

        return this;
    }

    @Override
    public PrintStream append(CharSequence csq) {
        PrintStream[] streams = this.streams;
        int streamsCount = streams.length;

        for (int i = 0; i < streamsCount; ++i) {
            PrintStream ps = streams[i];
            ps.append(csq);
        }

        return this;
    }

    @Override
    public PrintStream append(CharSequence csq, int start, int end) {
        PrintStream[] streams = this.streams;
        int streamsCount = streams.length;

        for (int i = 0; i < streamsCount; ++i) {
            PrintStream ps = streams[i];
            ps.append(csq, start, end);
        }

        return this;
    }

    @Override
    public PrintStream append(char c) {
        PrintStream[] streams = this.streams;
        int streamsCount = streams.length;

        for (int i = 0; i < streamsCount; ++i) {
            PrintStream ps = streams[i];
            ps.append(c);
        }

        return this;
    }

}
