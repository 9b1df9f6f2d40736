package com.elrorio.inet;

import com.elrorio.HashFunction;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.io.IOException;
import java.util.Arrays;

public class Pbkdf2KeyGenerator {

    private static final byte BLOCK_A = 'A';

    private static final byte BLOCK_B = 'B';

    private static final byte BLOCK_C = 'C';

    private static final byte BLOCK_D = 'D';

    private static final byte BLOCK_E = 'E';

    private static final byte BLOCK_F = 'F';

    private final HashFunction macFactory;

    private final byte[] prefix;

    private final byte[] key;

    private final byte[] suffix;

    private static final String[] MESSAGES;

    // Decodes the obfuscated message table
    static {
        String[] strings = new String[5];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int partLength = 15;
        int pos = -1;
        int key = 96;
        boolean lastData = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 91;
                        break;
                    case 1:
                        mask = 58;
                        break;
                    case 2:
                        mask = 30;
                        break;
                    case 3:
                        mask = 46;
                        break;
                    case 4:
                        mask = 120;
                        break;
                    case 5:
                        mask = 119;
                        break;
                    default:
                        mask = 44;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((pos += partLength) < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (lastData) {
                break;
            }
            lastData = true;
            data = "";
            dataLength = "".length();
            partLength = 40;
            pos = -1;
            key = 92;
        }
        MESSAGES = strings;
    }

    public Pbkdf2KeyGenerator(HashFunction macFactory, byte[] prefix, byte[] key, byte[] suffix) {
        Preconditions.requireNonNull(macFactory);
        this.macFactory = macFactory;
        Preconditions.requireNonNull(prefix);
        this.prefix = prefix;
        Preconditions.requireNonNull(key);
        this.key = key;
        Preconditions.requireNonNull(suffix);
        this.suffix = suffix;
    }

    public byte[] getBlockA(int blockSize) throws Exception {
        return computeBlock(BLOCK_A, blockSize);
    }

    public byte[] getBlockB(int blockSize) throws Exception {
        return computeBlock(BLOCK_B, blockSize);
    }

    public byte[] getBlockC(int blockSize) throws Exception {
        return computeBlock(BLOCK_C, blockSize);
    }

    public byte[] getBlockD(int blockSize) throws Exception {
        return computeBlock(BLOCK_D, blockSize);
    }

    public byte[] getBlockE(int blockSize) throws Exception {
        return computeBlock(BLOCK_E, blockSize);
    }

    public byte[] getBlockF(int blockSize) throws Exception {
        return computeBlock(BLOCK_F, blockSize);
    }

    @Override
    public String toString() {
        return new StringBuilder().append(MESSAGES[2]).append(macFactory).append(MESSAGES[1]).append(Arrays.toString(prefix)).append(MESSAGES[0]).append(Arrays.toString(key)).append(MESSAGES[4]).append(Arrays.toString(suffix))
                .append('}').toString();
    }

    private byte[] computeBlock(byte index, int blockSize) throws Exception {
        byte[] block = macFactory.newHasher().update(prefix).update(key).update(index).update(suffix).digest();
        if (block.length == blockSize) {
            return block;
        } else if (block.length > blockSize) {
            return copyTruncated(block, blockSize);
        } else {
            return extendBlock(block, blockSize);
        }
    }

    private byte[] copyTruncated(byte[] source, int blockSize) {
        byte[] buffer = new byte[blockSize];
        return ArrayUtils.copy(source, buffer);
    }

    // Appends digests over the prefix, key and the output so far until the block is long enough
    private byte[] extendBlock(byte[] source, int blockSize) throws Exception {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try {
            data.write(source);
            while (data.size() < blockSize) {
                byte[] ti = macFactory.newHasher().update(prefix).update(key).update(data.getBuffer(), 0, data.size()).digest();
                data.write(ti);
            }
        } catch (IOException e) {
            throw new RuntimeException(MESSAGES[3], e);
        }
        byte[] buffer = new byte[blockSize];
        return ArrayUtils.copy(data.getBuffer(), buffer);
    }
}
