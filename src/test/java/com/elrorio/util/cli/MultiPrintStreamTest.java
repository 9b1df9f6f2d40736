package com.elrorio.util.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Locale;
import org.junit.Test;

public class MultiPrintStreamTest {

    private static String text(ByteArrayOutputStream bytes) {
        return new String(bytes.toByteArray()).replace(System.lineSeparator(), "|");
    }

    @Test
    public void everyCallReachesEveryStreamInTheSameForm() {
        ByteArrayOutputStream first = new ByteArrayOutputStream();
        ByteArrayOutputStream second = new ByteArrayOutputStream();
        MultiPrintStream out = new MultiPrintStream(new PrintStream(first), new PrintStream(second));

        out.print(true);
        out.print('c');
        out.print(1);
        out.print(2L);
        out.print(1.5f);
        out.print(2.5d);
        out.print(new char[] {'x', 'y'});
        out.print("s");
        out.print((Object) "o");
        out.println();
        out.println(false);
        out.println('d');
        out.println(3);
        out.println(4L);
        out.println(0.5f);
        out.println(0.25d);
        out.println(new char[] {'z'});
        out.println("t");
        out.println((Object) null);
        assertSame(out, out.printf("%d-%s", 7, "a"));
        assertSame(out, out.printf(Locale.GERMANY, "%.1f", 1.5));
        assertSame(out, out.format("[%s]", "f"));
        assertSame(out, out.format(Locale.US, "%.1f", 1.5));
        assertSame(out, out.append("abc"));
        assertSame(out, out.append("abcdef", 3, 5));
        assertSame(out, out.append('!'));
        out.write('W');
        out.write(new byte[] {'0', '1', '2', '3'}, 1, 2);
        out.flush();

        String expected = "truec121.52.5xyso|false|d|3|4|0.5|0.25|z|t|null|7-a1,5[f]1.5abcde!W12";
        assertEquals(expected, text(first));
        assertEquals(expected, text(second));
    }

    @Test
    public void reportsAnErrorOfAnyStreamAndClosesThemAll() {
        final boolean[] closed = new boolean[1];
        PrintStream healthy = new PrintStream(new OutputStream() {
            public void write(int b) {
            }

            public void close() {
                closed[0] = true;
            }
        });
        PrintStream failing = new PrintStream(new OutputStream() {
            public void write(int b) throws IOException {
                throw new IOException("broken");
            }
        });

        MultiPrintStream out = new MultiPrintStream(healthy, failing);
        assertFalse(out.checkError());
        out.print("x");
        assertTrue(out.checkError());
        assertFalse(new MultiPrintStream(healthy).checkError());

        out.close();
        assertTrue(closed[0]);
    }
}
