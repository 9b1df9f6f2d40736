package com.elrorio.util.tar;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.OutputStream;

public class BlockOutputStream extends OutputStream {

    private final OutputStream base;
    private final boolean owner;
    private final int blockSize;

    private long writtenBytes;

    public BlockOutputStream(OutputStream base, boolean owner, int blockSize) {
        Assert.notNull(base);
        this.base = base;
        this.owner = owner;
        Assert.greater(blockSize, 0L, encodedStrings[5]);
        this.blockSize = blockSize;
    }

    @Override
    public void write(int b) throws IOException {
        base.write(b);
        writtenBytes++;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        base.write(b, off, len);
        writtenBytes += len;
    }

    @Override
    public void close() throws IOException {
        writeRest();
        if (!owner) {
            return;
        }
        base.close();
    }

    @Override
    public String toString() {
        return encodedStrings[2] + base + encodedStrings[3] + owner + encodedStrings[1] + blockSize + encodedStrings[0] + writtenBytes + encodedStrings[4] + super.toString();
    }

    private void writeRest() throws IOException {
        int flag = FileEntry.sharedFlag;
        if (writtenBytes == 0) {
            return;
        }
        long remaining = ((writtenBytes / blockSize) + 1) * blockSize - writtenBytes;
        for (int i = 0; i < remaining; i++) {
            base.write(0);
            if (flag != 0) {
                break;
            }
        }
    }

    private static final String[] encodedStrings = new String[]{
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(String task) {
        char[] $output = task.toCharArray();
        if ($output.length < 2)
        {
            $output[0] = (char) ($output[0] ^ 0x4a);
        }
        return $output;
    }

    private static String xorDecode(char[] input) {
        char[] $output = input;
        for (int $i = 0, $length = input.length; $i < $length; $i++) {
            $output[$i] = (char) (input[$i] ^ ("fj5UJ".charAt($i % 5)));
        }
        return new String($output).intern();
    }
}
