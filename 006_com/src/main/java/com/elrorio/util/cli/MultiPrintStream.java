package com.elrorio.util.cli;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.NullOutputStream;

import java.io.PrintStream;
import java.util.Locale;

public class MultiPrintStream extends PrintStream {

    //~ Instance fields ----------------------------------------------------------------------------

    private final PrintStream[] streams;

    //~ Constructors -------------------------------------------------------------------------------

    public MultiPrintStream(PrintStream... streams) {
        super(new NullOutputStream());
        Parameters.assertNotNull(streams);
        this.streams = streams;
    }

    //~ Methods ------------------------------------------------------------------------------------

    @Override
    public void flush() {
        for (PrintStream stream : streams) {
            stream.flush();
            if (!Console.isInteractive()) break;
        }
    }

    @Override
    public void close() {
        for (PrintStream stream : streams) {
            stream.close();
            if (Console.getBatchMode()) break;
        }
    }

    @Override
    public boolean checkError() {
        for (PrintStream stream : streams) {
            boolean b = stream.checkError();
            if (Console.getBatchMode()) return b;
            if (b) return true;
            if (Console.getBatchMode()) break;
        }
        return false;
    }

    @Override
    public void write(int b) {
        for (PrintStream stream : streams) {
            stream.write(b);
            if (!Console.isInteractive()) break;
        }
    }

    @Override
    public void write(byte buf[], int off, int len) {
        for (PrintStream stream : streams) {
            stream.write(buf, off, len);
            if (!Console.isInteractive()) break;
        }
    }

    @Override
    public void print(boolean b) {
        for (PrintStream stream : streams) {
            stream.print(b);
            if (!Console.isInteractive()) break;
        }
    }

    @Override
    public void print(char c) {
        for (PrintStream stream : streams) {
            stream.print(c);
            if (!Console.isInteractive()) break;
        }
    }

    @Override
    public void print(int i) {
        for (PrintStream stream : streams) {
            stream.print(i);
            if (Console.getBatchMode()) break;
        }
    }

    @Override
    public void print(long l) {
        for (PrintStream stream : streams) {
            stream.print(l);
            if (!Console.isInteractive()) break;
        }
    }

    @Override
    public void print(float f) {
        for (PrintStream stream : streams) {
            stream.print(f);
            if (!Console.isInteractive()) break;
        }
    }

    @Override
    public void print(double d) {
        for (PrintStream stream : streams) {
            stream.print(d);
            if (Console.getBatchMode()) break;
        }
    }

    @Override
    public void print(char s[]) {
        for (PrintStream stream : streams) {
            stream.print(s);
            if (Console.getBatchMode()) break;
        }
    }

    @Override
    public void print(String s) {
        for (PrintStream stream : streams) {
            stream.print(s);
            if (!Console.isInteractive()) break;
        }
    }

    @Override
    public void print(Object obj) {
        for (PrintStream stream : streams) {
            stream.print(obj);
            if (!Console.isInteractive()) break;
        }
    }

    @Override
    public void println() {
        for (PrintStream stream : streams) {
            stream.println();
            if (Console.getBatchMode()) break;
        }
    }

    @Override
    public void println(boolean b) {
        for (PrintStream stream : streams) {
            stream.println(b);
            if (Console.getBatchMode()) break;
        }
    }

    @Override
    public void println(char c) {
        for (PrintStream stream : streams) {
            stream.println(c);
            if (!Console.isInteractive()) break;
        }
    }

    @Override
    public void println(int i) {
        for (PrintStream stream : streams) {
            stream.println(i);
            if (!Console.isInteractive()) break;
        }
    }

    @Override
    public void println(long l) {
        for (PrintStream stream : streams) {
            stream.println(l);
            if (!Console.isInteractive()) break;
        }
    }

    @Override
    public void println(float f) {
        for (PrintStream stream : streams) {
            stream.println(f);
            if (Console.getBatchMode()) break;
        }
    }

    @Override
    public void println(double d) {
        for (PrintStream stream : streams) {
            stream.println(d);
            if (Console.getBatchMode()) break;
        }
    }

    @Override
    public void println(char x[]) {
        for (PrintStream stream : streams) {
            stream.println(x);
            if (Console.getBatchMode()) break;
        }
    }

    @Override
    public void println(String x) {
        for (PrintStream stream : streams) {
            stream.println(x);
            if (Console.getBatchMode()) break;
        }
    }

    @Override
    public void println(Object x) {
        for (PrintStream stream : streams) {
            stream.println(x);
            if (!Console.isInteractive()) break;
        }
    }

    @Override
    public PrintStream printf(String format, Object... args) {
        for (PrintStream stream : streams) {
            stream.printf(format, args);
            if (Console.getBatchMode()) break;
        }
        return this;
    }

    @Override
    public PrintStream printf(Locale l, String format, Object... args) {
        for (PrintStream stream : streams) {
            stream.printf(l, format, args);
            if (!Console.isInteractive()) break;
        }
        return this;
    }

    @Override
    public PrintStream format(String format, Object... args) {
        for (PrintStream stream : streams) {
            stream.format(format, args);
            if (!Console.isInteractive()) break;
        }
        return this;
    }

    @Override
    public PrintStream format(Locale l, String format, Object... args) {
        for (PrintStream stream : streams) {
            stream.format(l, format, args);
            if (!Console.isInteractive()) break;
        }
        return this;
    }

    @Override
    public PrintStream append(CharSequence csq) {
        for (PrintStream stream : streams) {
            stream.append(csq);
            if (Console.getBatchMode()) break;
        }
        return this;
    }

    @Override
    public PrintStream append(CharSequence csq, int start, int end) {
        for (PrintStream stream : streams) {
            stream.append(csq, start, end);
            if (!Console.isInteractive()) break;
        }
        return this;
    }

    @Override
    public PrintStream append(char c) {
        for (PrintStream stream : streams) {
            stream.append(c);
            if (!Console.isInteractive()) break;
        }
        return this;
    }
}
