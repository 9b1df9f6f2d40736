package com.elrorio.util.cli;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.NullOutputStream;

import java.io.PrintStream;
import java.util.Locale;

public class MultiPrintStream extends PrintStream {

    private final PrintStream[] streams;

    public MultiPrintStream(PrintStream... streams) {
        super(new NullOutputStream());
        Parameters.assertNotNull(streams);
        this.streams = streams;
    }

    public void flush() {
        for (PrintStream stream : streams) {
            stream.flush();
        }
    }

    public void close() {
        for (PrintStream stream : streams) {
            stream.close();
        }
    }

    public boolean checkError() {
        for (PrintStream stream : streams) {
            boolean check = stream.checkError();
            if (check) {
                return true;
            }
        }
        return false;
    }

    public void write(int b) {
        for (PrintStream stream : streams) {
            stream.write(b);
        }
    }

    public void write(byte buf[], int off, int len) {
        for (PrintStream stream : streams) {
            stream.write(buf, off, len);
        }
    }

    public void print(boolean b) {
        for (PrintStream stream : streams) {
            stream.print(b);
        }
    }

    public void print(char c) {
        for (PrintStream stream : streams) {
            stream.print(c);
        }
    }

    public void print(int i) {
        for (PrintStream stream : streams) {
            stream.print(i);
        }
    }

    public void print(long l) {
        for (PrintStream stream : streams) {
            stream.print(l);
        }
    }

    public void print(float f) {
        for (PrintStream stream : streams) {
            stream.print(f);
        }
    }

    public void print(double d) {
        for (PrintStream stream : streams) {
            stream.print(d);
        }
    }

    public void print(char s[]) {
        for (PrintStream stream : streams) {
            stream.print(s);
        }
    }

    public void print(String s) {
        for (PrintStream stream : streams) {
            stream.print(s);
        }
    }

    public void print(Object obj) {
        for (PrintStream stream : streams) {
            stream.print(obj);
        }
    }

    public void println() {
        for (PrintStream stream : streams) {
            stream.println();
        }
    }

    public void println(boolean b) {
        for (PrintStream stream : streams) {
            stream.println(b);
        }
    }

    public void println(char c) {
        for (PrintStream stream : streams) {
            stream.println(c);
        }
    }

    public void println(int i) {
        for (PrintStream stream : streams) {
            stream.println(i);
        }
    }

    public void println(long l) {
        for (PrintStream stream : streams) {
            stream.println(l);
        }
    }

    public void println(float f) {
        for (PrintStream stream : streams) {
            stream.println(f);
        }
    }

    public void println(double d) {
        for (PrintStream stream : streams) {
            stream.println(d);
        }
    }

    public void println(char s[]) {
        for (PrintStream stream : streams) {
            stream.println(s);
        }
    }

    public void println(String s) {
        for (PrintStream stream : streams) {
            stream.println(s);
        }
    }

    public void println(Object obj) {
        for (PrintStream stream : streams) {
            stream.println(obj);
        }
    }

    public PrintStream printf(String format, Object... args) {
        for (PrintStream stream : streams) {
            stream.printf(format, args);
        }
        return this;
    }

    public PrintStream printf(Locale l, String format, Object... args) {
        for (PrintStream stream : streams) {
            stream.printf(l, format, args);
        }
        return this;
    }

    public PrintStream format(String format, Object... args) {
        for (PrintStream stream : streams) {
            stream.format(format, args);
        }
        return this;
    }

    public PrintStream format(Locale l, String format, Object... args) {
        for (PrintStream stream : streams) {
            stream.format(l, format, args);
        }
        return this;
    }

    public PrintStream append(CharSequence csq) {
        for (PrintStream stream : streams) {
            stream.append(csq);
        }
        return this;
    }

    public PrintStream append(CharSequence csq, int start, int end) {
        for (PrintStream stream : streams) {
            stream.append(csq, start, end);
        }
        return this;
    }

    public PrintStream append(char c) {
        for (PrintStream stream : streams) {
            stream.append(c);
        }
        return this;
    }
}
