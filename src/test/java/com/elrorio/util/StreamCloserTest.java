package com.elrorio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StreamCloserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void closesEachKindAndSwallowsTheFailure() throws Exception {
        final int[] closes = new int[1];
        StreamCloser.close(new InputStream() {
            public int read() {
                return -1;
            }

            public void close() throws IOException {
                closes[0]++;
                throw new IOException("in");
            }
        });
        StreamCloser.close(new OutputStream() {
            public void write(int b) {
            }

            public void close() {
                closes[0]++;
                throw new IllegalStateException("out");
            }
        });
        StreamCloser.close(new Reader() {
            public int read(char[] buf, int off, int len) {
                return -1;
            }

            public void close() throws IOException {
                closes[0]++;
                throw new IOException("reader");
            }
        });
        StreamCloser.close(new Writer() {
            public void write(char[] buf, int off, int len) {
            }

            public void flush() {
            }

            public void close() throws IOException {
                closes[0]++;
                throw new IOException("writer");
            }
        });
        assertEquals(4, closes[0]);

        File file = folder.newFile("data");
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        StreamCloser.close(raf);
        try {
            raf.length();
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void nullIsIgnored() {
        StreamCloser.close((InputStream) null);
        StreamCloser.close((OutputStream) null);
        StreamCloser.close((Reader) null);
        StreamCloser.close((Writer) null);
        StreamCloser.close((RandomAccessFile) null);
    }
}
