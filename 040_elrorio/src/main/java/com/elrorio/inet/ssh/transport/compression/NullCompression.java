/*
 * Passes data through without compressing it, under the algorithm name that its static block sets
 * up. The one-argument update hands back the caller's own array. The ranged update returns a new
 * array that holds exactly the requested slice.
 */
package com.elrorio.inet.ssh.transport.compression;

import com.elrorio.util.i;

public final class NullCompression extends Compression {

    public static final String ALGORITHM;

    public NullCompression() {
        super(ALGORITHM);
    }

    @Override
    public byte[] update(byte[] src) {
        // Returns the same array object, so later writes through either reference are visible to
        // the other.
        return src;
    }

    @Override
    public byte[] update(byte[] src, int start, int length) {
        int counter = Compression.c;
        // A negative length fails here with NegativeArraySizeException; if start plus length runs
        // past src, arraycopy throws IndexOutOfBoundsException.
        byte[] dest = new byte[length];
        System.arraycopy(src, start, dest, 0, dest.length);
        if (i.a != 0) {
            ++counter;
            Compression.c = counter;
        }

        return dest;
    }

    // Decodes the XOR-masked algorithm name.
    static {
        char[] chars = "".toCharArray();
        char[] buffer = chars;
        int length = chars.length;

        for(int index = 0; length > index; ++index) {
            char c = buffer[index];
            char key;
            switch (index % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 7;
            }

            buffer[index] = (char)(c ^ key);
        }

        String decoded = (new String(buffer)).intern();
        ALGORITHM = decoded;
    }
}
