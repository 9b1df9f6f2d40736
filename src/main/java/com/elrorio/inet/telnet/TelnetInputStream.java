package com.elrorio.inet.telnet;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TelnetInputStream extends InputStream {
    BufferedInputStream bufferedStream = null;
    int lastByte = -1;
    Telnet telnet = null;

    public TelnetInputStream(final Telnet telnet, final InputStream in) {
        this.telnet = telnet;
        bufferedStream = new BufferedInputStream(in);
    }

    public InputStream getStream() {
        return bufferedStream;
    }

    public int read() throws IOException {
        int b;

        // 255 starts a command unless it is doubled
        if ((b = tread()) == 255) {
            if ((b = bufferedStream.read()) == 255) {
                return 255;
            }
            telnet.commandRead(b);
            return read();
        }
        return b;
    }

    public int tread() throws IOException {
        boolean once = true;

        int read = bufferedStream.read();

        // a NUL directly after a carriage return is dropped
        while (once) {
            once = false;
            if (lastByte != 13 || (read != 0)) {
                lastByte = read;
                break;
            } else {
                lastByte = read;
                read = bufferedStream.read();
                once = !once;
            }
        }
        return read;
    }

    public int read(final byte[] readBuffer) throws IOException {
        final int length = readBuffer.length;
        return read(readBuffer, 0, length);
    }

    public int read(final byte[] readBuffer, final int begin, final int length)
                                                throws IOException {
        boolean once = true;
        int index = begin;

        while (once) {
            once = false;
            if (index >= begin + length) {
                return length;
            }

            int byteRead = read();

            if (byteRead == -1) {
                return index == begin ? -1 : index - begin;
            }
            readBuffer[index] = (byte) byteRead;
            once = !once;
            ++index;
        }
        return length;
    }

    public boolean markSupported() {
        return bufferedStream.markSupported();
    }

    public synchronized long skip(final long skipSize) throws IOException {
        return bufferedStream.skip(skipSize);
    }

    public synchronized void mark(final int readLimit) {
        bufferedStream.mark(readLimit);
    }

    public int available() throws IOException {
        return bufferedStream.available();
    }

    public void flush() throws IOException {
        while (available() > 0) {
            read();
        }
    }

    public synchronized void reset() throws IOException {
        bufferedStream.reset();
    }

    public String readLine(String[] delimiter) throws IOException {
        final StringBuffer retData = new StringBuffer();
        final int[] progress = new int[delimiter.length];
        boolean once1 = true;
        int count = 0;

        while (once1) {
            once1 = false;
            if (count >= progress.length) {
                break;
            }
            progress[count] = 0;
            once1 = !once1;
            ++count;
        }

        boolean once2 = true;
        int index = 0;

        while (once2) {
            once2 = false;
            // stop as soon as any delimiter has been fully matched
            if (index < progress.length) {
                if (progress[index] == delimiter[index].length()) {
                    break;
                }
                ++index;
                once2 = !once2;
                continue;
            }

            final int temp = read();

            if (temp == -1) {
                throw new IOException(xorString(""));
            }
            final char c = (char) temp;

            boolean once3 = true;
            int dex = 0;

            while (once3) {
                once3 = false;
                if (dex >= progress.length) {
                    break;
                }
                if (c == delimiter[dex].charAt(progress[dex])) {
                    progress[dex] += 1;
                } else {
                    progress[dex] = (c == delimiter[dex].charAt(0)) ? 1 : 0;
                }
                once3 = !once3;
                ++dex;
            }

            if (c != 13 && c != 10) {
                retData.append(c);
            }
            index = 0;
            once2 = !once2;
        }
        return retData.toString();
    }

public String readBlock(String[] delimiter) throws IOException {
        final StringBuffer retData = new StringBuffer();
        final int[] progress = new int[delimiter.length];
        boolean once1 = true;
        int count = 0;

        while (once1) {
            once1 = false;
            if (count >= progress.length) {
                break;
            }
            progress[count] = 0;
            once1 = !once1;
            ++count;
        }

        boolean once2 = true;
        int index = 0;

        while (once2) {
            once2 = false;
            // stop as soon as any delimiter has been fully matched
            if (index < progress.length) {
                if (progress[index] == delimiter[index].length()) {
                    break;
                }
                ++index;
                once2 = !once2;
                continue;
            }
            if (available() >= 1) {
            int temp = read();
            
            if (temp == -1) {
                throw new IOException(xorString(""));
            }
            final char c = (char) temp;

            boolean once3 = true;
            int dex = 0;

            while (once3) {
                once3 = false;
                if (dex >= progress.length) {
                    break;
                }
                if (c == delimiter[dex].charAt(progress[dex])) {
                    progress[dex] += 1;
                } else {
                    progress[dex] = (c == delimiter[dex].charAt(0)) ? 1 : 0;
                }
                once3 = !once3;
                ++dex;
            }

            retData.append(c);
            index = 0;
            once2 = !once2;
        } else return retData.toString();
        }
        return retData.toString();
    }

    private static String xorString(String str) {
        final char[] buf = str.toCharArray();
        final int[] pattern = new int[] { 73, 83, 124, 37, 92 };
        int l = buf.length;

        for (int i = 0; i < l; i++) {
            buf[i] = (char) (buf[i] ^ pattern[i % 5]);
        }
        return new String(buf);
    }
}
