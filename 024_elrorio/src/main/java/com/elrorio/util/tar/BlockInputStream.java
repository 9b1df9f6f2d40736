package com.elrorio.util.tar;

import com.elrorio.util.Assert;
import com.elrorio.util.io.LimitedInputStream;

import java.io.IOException;
import java.io.InputStream;

public class BlockInputStream extends LimitedInputStream {

    private final int blockSize;

    public BlockInputStream(InputStream base, long limit, boolean owner, int blockSize) {
        super(base, limit, owner);
        Assert.greater(blockSize, 0L, encodedStrings[2]);
        this.blockSize = blockSize;
    }

    @Override
    public void close() throws IOException {
        readRest();
        if (!owner) {
            return;
        }
        base.close();
    }

    @Override
    public String toString() {
        return encodedStrings[0] + blockSize + encodedStrings[1] + super.toString();
    }

    private void readRest() throws IOException {
        if (limit.getValue() == 0) {
            return;
        }
        long remaining = ((limit.getValue() / blockSize) + 1) * blockSize - limit.getCounter();
        base.skip(remaining);
    }

    private static final String[] encodedStrings = new String[]{
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(String task) {
        char[] $output = task.toCharArray();
        if ($output.length < 2)
        {
            $output[0] = (char) ($output[0] ^ 0x7d);
        }
        return $output;
    }

    private static String xorDecode(char[] input) {
        char[] $output = input;
        for (int $i = 0, $length = input.length; $i < $length; $i++) {
            $output[$i] = (char) (input[$i] ^ ("\blw>}".charAt($i % 5)));
        }
        return new String($output).intern();
    }
}
