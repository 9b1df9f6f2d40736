package com.elrorio.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.Arrays;

public class LineReader {

    public static char[] readLine(InputStream inputStream, String reason) throws IOException {
        ProgressIndicatorThread progressIndicatorThread = new ProgressIndicatorThread(reason);
        Thread thread = new Thread(progressIndicatorThread);
        thread.start();
        int maxSize = 128;
        char[] line = new char[maxSize];
        int index = 0;
        int available = line.length;
        readLoop:
        while (true) {
            int read = inputStream.read();
            switch (read) {
                case -1:
                case 10:
                    break readLoop;
                case 13: {
                    int peek = inputStream.read();
                    if (peek == 10 || peek == -1) {
                        break readLoop;
                    }
                    if (!(inputStream instanceof PushbackInputStream)) {
                        inputStream = new PushbackInputStream(inputStream);
                    }
                    ((PushbackInputStream) inputStream).unread(peek);
                    break;
                }
            }
            if (--available < 0) {
                int length = index + maxSize;
                char[] buffer = new char[length];
                available = buffer.length - index - 1;
                System.arraycopy(line, 0, buffer, 0, index);
                Arrays.fill(line, ' ');
                line = buffer;
            }
            line[index++] = (char) read;
        }
        progressIndicatorThread.requestStop();
        if (index == 0) {
            return null;
        }
        char[] buffer = new char[index];
        System.arraycopy(line, 0, buffer, 0, index);
        Arrays.fill(line, ' ');
        return buffer;
    }

    private LineReader() {
    }
}
