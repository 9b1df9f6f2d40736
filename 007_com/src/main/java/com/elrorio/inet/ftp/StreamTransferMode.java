package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 *
 * <P><DT><B>Description:</B>
 * <DL>
 * A transfer mode that allows the data to be transferred with FTP byte escaping (any 0xff bytes need to be 
 * transmitted as 0xffff) and optional compression (deflate).
 * </DL></DT>
 *
 */
final public class StreamTransferMode implements TransferMode2 {

    /*
     * ================================================================
     * Constants
     * ================================================================
     */

    private static final int DEFAULT_BUFFER_SIZE = 8092;


    /*
     * ================================================================
     * Instance variables
     * ================================================================
     */

    private final int bufferSize;
    private final boolean deflate;
    private static final String BUFFER_SIZE_MESSAGE;

    static {
        BUFFER_SIZE_MESSAGE = decode("", 32);
    }


    /*
     * ================================================================
     * Constructor
     * ================================================================
     */

    /**
     * Instantiates a new StreamTransferMode.
     * 
     * @param bufferSize required buffer size
     * @param deflate if <B>true</B> use deflate when transfering data.
     */
    public StreamTransferMode(int bufferSize, boolean deflate) {
        Assert.greater(bufferSize, 0L, BUFFER_SIZE_MESSAGE);
        this.bufferSize = bufferSize;
        this.deflate = deflate;
    }


    /**
     * Instantiates a new StreamTransferMode using default buffer size.
     * 
     * @param deflate deflate data
     */
    public StreamTransferMode(boolean deflate) {
        this(DEFAULT_BUFFER_SIZE, deflate);
    }

    /**
     * Instantiates a new StreamTransferMode using default buffer size; no deflate.
     */
    public StreamTransferMode() {
        this(DEFAULT_BUFFER_SIZE, false);
    }


    /*
     * ================================================================
     * TransferMode2 members
     * ================================================================
     */

    @Override
    public boolean isBlockMode() {
        return false;
    }
    
    /**
     * Transfers the data from the {@code in} stream to the {@code out} stream byte by byte,
     * escaping 0xff bytes. Errors are reported through the listener.
     *
     * @param in  data source
     * @param out data sink
     * @param listener the transfer listener
     */
    @Override
    public void send(InputStream in, OutputStream out, TransferListener listener) {
        long total = 0;
        Throwable throwable = null;
        String[] pending = Interrupts.pending();
        try {

            in = wrapInput(in, false);
            out = wrapOutput(out, deflate);

            for (int c; (c = in.read()) != -1;) {
                int length;
                try {
                    if (pending != null) {
                        return;
                    }

                    if (c == 0xff) {
                        length = 2;
                        out.write(0xff);
                    } else {
                        length = 1;
                    }
                } catch (Throwable e2) {
                    throw unwrap(e2);
                }
                out.write(c);
                total += length;
                listener.dataTransferred(this, length, total);

                if (pending != null) {
                    break;
                }
            }
            // EOF record
            out.write(0xff);
            out.write(3);
            total += 2;
            listener.dataTransferred(this, 2L, total);
            finish3(out);
        } catch (Throwable e3) {
            throwable = unwrap(e3);
        }

        IoUtils.closeQuietly(in);
        listener.transferCompleted(this, total, throwable);
    }

    /**
     * Receives the data from the {@code in} stream byte by byte, removing the 0xff escapes.
     * Errors are reported through the listener.
     *
     * @param in  data source
     * @param out data sink
     * @param listener the transfer listener
     */
    @Override
    public void receive(InputStream in, OutputStream out, TransferListener listener) {
        long total = 0;
        Throwable throwable = null;
        String[] pending = Interrupts.pending();
        try {
            in = wrapInput(in, deflate);
            out = wrapOutput(out, false);

            int length = 0;
            for (int c; (c = in.read()) != -1;) {
                length = 1;
                try {
                    if (pending != null) {
                        return;
                    }
                    if (c == 0xFF) {
                        c = in.read();
                        if (c == -1) {
                            break;
                        }
                        length++;
                        if (c == 1) {
                            continue;
                        }
                        if (ControlChars.isTerminator((char) c)) {
                            break;
                        }
                    }
                } catch (Throwable e1) {
                    throw unwrap(e1);
                }
                out.write(c);
                total += length;
                listener.dataTransferred(this, length, total);
                if (pending != null) {
                    break;
                }
            }

            // counts the bytes of the last read once more
            total += length;
            listener.dataTransferred(this, length, total);

            out.flush();
        } catch (Throwable t) {
            throwable = unwrap(t);
        }
        IoUtils.closeQuietly(out);
        listener.transferCompleted(this, total, throwable);
    }


    /*
     * ================================================================
     * Helpers
     * ================================================================
     */
    private InputStream wrapInput(InputStream in, boolean inflate) {
        in = new BufferedInputStream(in, bufferSize);
        if (inflate) {
            in = new InflaterInputStream(in);
        }
        return in;
    }

    private OutputStream wrapOutput(OutputStream out, boolean deflate) {
        out = new BufferedOutputStream(out, bufferSize);
        if (deflate) {
            out = new DeflaterOutputStream(out);
        }
        return out;
    }

    private void finish3(OutputStream out) throws IOException {
        if (out instanceof DeflaterOutputStream) {
            ((DeflaterOutputStream) out).finish();
        }
        out.flush();
    }

    private static Throwable unwrap(Throwable t) {
        return t;
    }

    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 115;
                    break;
                case 1:
                    mask = 44;
                    break;
                case 2:
                    mask = 5;
                    break;
                case 3:
                    mask = 83;
                    break;
                case 4:
                    mask = 26;
                    break;
                case 5:
                    mask = 119;
                    break;
                default:
                    mask = 126;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
