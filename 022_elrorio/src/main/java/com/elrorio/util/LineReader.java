package com.elrorio.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.Arrays;

/**
 * Reads a single line from an input stream while a {@link LineReaderTask} runs on its own thread.
 */
public class LineReader {

    private LineReader() {
    }

    public static char[] readLine(InputStream inputStream, String threadName) throws IOException {
        LineReaderTask blockRead = new LineReaderTask(threadName);
        Parameters[] guard = Assert.getParameters();

        new Thread(blockRead).start();

        int capacity = 128;
        char[] buffer = new char[capacity];
        int space = capacity;
        int size = 0;

        readLoop:
        do {
            int c = inputStream.read();

            switch (c) {
                case -1:
                case '\n':
                    if (guard == null) {
                        break readLoop;
                    }
                    // otherwise handled like a carriage return
                case '\r':
                    int nc = inputStream.read();
                    if (nc == '\n' || nc == -1) {
                        break readLoop;
                    }
                    if (!(inputStream instanceof PushbackInputStream)) {
                        inputStream = new PushbackInputStream(inputStream);
                    }
                    ((PushbackInputStream) inputStream).unread(nc);
            }

            if (--space < 0) {
                capacity += 128;
                char[] newBuffer = new char[capacity];
                space = capacity - size - 1;
                System.arraycopy(buffer, 0, newBuffer, 0, size);
                Arrays.fill(buffer, ' ');
                buffer = newBuffer;
            }
            buffer[size++] = (char) c;
        } while (guard == null);

        blockRead.stop();
        if (size == 0) {
            return null;
        }
        char[] result = new char[size];
        System.arraycopy(buffer, 0, result, 0, size);
        Arrays.fill(buffer, ' ');
        return result;
    }
}
