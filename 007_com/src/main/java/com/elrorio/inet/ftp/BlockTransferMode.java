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
 * <P><DT><B>Description:</B><DL>
 * A transfer mode that transfers the data in blocks, optionally compressed with deflate.
 * </DL></DT>
 * 
 */

public final class BlockTransferMode implements TransferMode2 {

    /*
     * ================================================================
     * Constants
     * ================================================================
     */

    private static final int DEFAULT_BUFFER_SIZE = 8092;
    private static final int DEFAULT_BLOCK_SIZE = 1024;

    
    /*
     * ================================================================
     * Instance variables
     * ================================================================
     */

    private final int blockSize;
    private final int bufferSize;
    private final boolean deflate;
    private static final String[] STRINGS;

    static {
        String[] strings = new String[2];
        unpack("", '\u000f', 36, strings, 0);
        STRINGS = strings;
    }

    
    /*
     * ================================================================
     * Constructor
     * ================================================================
     */

    /**
     * Instantiates a new BlockTransferMode.
     *
     * @param bufferSize buffer size
     * @param blockSize block size
     * @param deflate if <B>true</B> use deflate when transfering data.
     */
    public BlockTransferMode(int bufferSize, int blockSize, boolean deflate) {
        Assert.greater(bufferSize, 0L, STRINGS[1]);
        this.bufferSize = bufferSize;
        Assert.greater(blockSize, 0L, STRINGS[0]);
        this.blockSize = blockSize;
        this.deflate = deflate;
    }

    /**
     * Instantiates a new BlockTransferMode. The default transfer buffer size, and
     * the default transfer block size are used.
     * 
     * @param deflate if <B>true</B> use deflate when transfering data.
     */
    public BlockTransferMode(boolean deflate) {
        this(DEFAULT_BUFFER_SIZE, DEFAULT_BLOCK_SIZE, deflate);
    }

    /**
     * Instantiates a new BlockTransferMode. The default transfer buffer size, and
     * the default transfer block size are used. Deflate is not used.
     * 
     */
    public BlockTransferMode() {
        this(DEFAULT_BUFFER_SIZE, DEFAULT_BLOCK_SIZE, false);
    }


    /*
     * ================================================================
     * Methods
     * ================================================================
     */

    @Override
    public boolean isBlockMode() {
        return true;
    }
    
    
    /**
     * Transfers data from <I>in</I> to the <I>out</I> streams using the
     * specified block size. Errors are reported through the listener.
     *
     * @param in data source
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
            
            byte[] buf = new byte[blockSize];
            for (int count; (count = in.read(buf)) != -1;) {
                out.write(buf, 0, count);
                total += count;
                listener.dataTransferred(this, count, total);
                if (pending != null) {
                    return;
                }
            }
            finish2(out);
        } catch (Throwable e1) {
            throwable = unwrap(e1);
        }

        IoUtils.closeQuietly(in);
        listener.transferCompleted(this, total, throwable);
    }


    /**
     * Receive data from the <I>in</I> source using the specified block size.
     * Errors are reported through the listener.
     *
     * @param in data source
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

            byte[] buf = new byte[blockSize];
            for (int count; (count = in.read(buf)) != -1;) {
                out.write(buf, 0, count);
                
                total += count;
                listener.dataTransferred(this, count, total);
                if (pending != null) {
                    return;
                }
            }
            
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

    private void finish2(OutputStream out) throws IOException {
        if (out instanceof DeflaterOutputStream) {
            ((DeflaterOutputStream) out).finish();
        }
        out.flush();
    }

    private static Throwable unwrap(Throwable t1) {
        return t1;
    }

    // Splits a packed literal into length-prefixed parts and decodes each of them.
    private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
        int position = 0;
        int partLength = firstLength;
        while (true) {
            target[count++] = decode(packed.substring(position, position + partLength), key);
            position += partLength;
            if (position >= packed.length()) {
                return count;
            }
            partLength = packed.charAt(position);
            position++;
        }
    }

    private static String decode(String part, int key) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 120;
                    break;
                case 1:
                    mask = 16;
                    break;
                case 2:
                    mask = 120;
                    break;
                case 3:
                    mask = 125;
                    break;
                case 4:
                    mask = 18;
                    break;
                case 5:
                    mask = 108;
                    break;
                default:
                    mask = 8;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
