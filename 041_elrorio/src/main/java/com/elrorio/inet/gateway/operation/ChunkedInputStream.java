package com.elrorio.inet.gateway.operation;

import com.elrorio.inet.DataBlock;
import com.elrorio.inet.StreamException;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.io.IOException;
import java.io.InputStream;

class ChunkedInputStream extends InputStream {

    private final byte[] key;
    private final BlockDecoder source;
    private final byte[] singleByte;
    private final ByteArrayInputStream pending;
    private boolean eof;
    final TransferOperation outer;
    private static final String errorMessage;

    // decodes the obfuscated text constant
    static {
        int[] mask = {53, 47, 99, 12, 46, 92, 22};
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (7 ^ mask[index % 7]));
            index++;
        } while (index < chars.length);
        errorMessage = new String(chars).intern();
    }

    private ChunkedInputStream(TransferOperation o, byte[] key, BlockDecoder source) {
        outer = o;
        Preconditions.checkNotNull(key);
        this.key = key;
        Preconditions.checkNotNull(source);
        this.source = source;
        singleByte = new byte[1];
        pending = new ByteArrayInputStream(new byte[0]);
    }

    @Override
    public int read() throws IOException {
        boolean flag = ProxySession.isInitialized();

        while (true) {
            int read = read(this.singleByte);

            // without the flag a non-empty read spins here
            while (read != 0) {
                if (flag) {
                    return read != -1 ? this.singleByte[0] & 255 : -1;
                }
            }
        }
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        try {
            if (eof) {
                return -1;
            } else {
                if (pending.available() == 0) {
                    fillBuffer();

                    if (pending.available() == 0) {
                        eof = true;
                        return -1;
                    }
                }

                return pending.read(b, off, len);
            }
        } catch (IOException e) {
            throw e;
        }
    }

    @Override
    public void close() throws IOException {
        try {
            outer.blockStore.release(key);
        } catch (StreamException e) {
            throw new ErrorCodeException(451, errorMessage);
        }
    }

    private void fillBuffer() throws IOException {
        boolean flag = ProxySession.isInitialized();
        DataBlock[] blocks = outer.blockStore.poll(key);
        try {
            if (blocks == null) {
                return;
            } else {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                for (DataBlock block : blocks) {
                    byte[] bytes = source.decode(block);
                    try {
                        buffer.write(bytes);
                    } catch (IOException e) {
                        throw e;
                    }
                    // without the flag the buffer is never handed over
                    if (!flag)
                        return;
                }
                pending.setBuffer(buffer.getBuffer(), 0, buffer.size());
            }
        } catch (IOException e) {
            throw e;
        }
    }
}
