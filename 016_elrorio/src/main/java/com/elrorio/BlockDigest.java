/*
 * Computes a 16-byte digest by passing bytes through an Md5Buffer that is bound to an Md5Core
 * state when the object is built. Callers push bytes with any update overload, then call digest().
 * That call finishes the buffered input, writes the four state words A, B, C and D into the
 * result, and resets both buffer and state for the next message. The digest overloads that take
 * input are an update followed by a plain digest().
 */
package com.elrorio;

import com.elrorio.util.EndianBits;
import com.elrorio.util.LittleEndianBits;
import com.elrorio.util.Parameters;

public class BlockDigest implements Digest {

    private static final int DIGEST_LENGTH = 16;

    /**
     * Static, so one converter serves every instance and writes each int state word into the
     * output array.
     */
    private static final EndianBits endianBits = new LittleEndianBits();

    private final Md5Core state;

    private final Md5Buffer buffer;

    private static final String[] strings = {
            xorToString(xorChars("")),
            xorToString(xorChars("")),
    };

    //factory
    public static BlockDigest create() {
        return new BlockDigest(new Md5Core());
    }

    public BlockDigest(Md5Core state) {
        Parameters.assertNotNull(state);
        this.state = state;
        // The buffer gets the same core object that this instance reads from, so bytes it
        // processes change this instance's state.
        buffer = new Md5Buffer(this.state);
    }

    public BlockDigest() {
        this(new Md5Core());
    }

    //digest impl
    @Override
    public int getDigestLength() {
        return DIGEST_LENGTH;
    }

    @Override
    public void reset() {
        buffer.reset();
        state.reset();
    }

    @Override
    public void update(byte input) {
        buffer.update(input);
    }

    @Override
    public void update(byte[] input) {
        // Covers the whole array; a null array fails with NullPointerException on input.length.
        update(input, 0, input.length);
    }

    @Override
    public void update(byte[] input, int offset, int len) {
        buffer.update(input, offset, len);
    }

    @Override
    public byte[] digest() {
        // Bytes still held in the buffer must reach the state before A–D are read, so finish runs
        // first.
        buffer.finish();
        byte[] data = new byte[DIGEST_LENGTH];
        // Each word takes four bytes at offsets 0, 4, 8 and 12, filling all DIGEST_LENGTH bytes.
        endianBits.putInt(state.getStateA(), data, 0);
        endianBits.putInt(state.getStateB(), data, 4);
        endianBits.putInt(state.getStateC(), data, 8);
        endianBits.putInt(state.getStateD(), data, 12);
        // Both buffer and state are reset after reading, so the next update starts a new message
        // instead of extending this one.
        reset();
        return data;
    }

    @Override
    public byte[] digest(byte[] input) {
        return digest(input, 0, input.length);
    }

    @Override
    public byte[] digest(byte[] input, int offset, int len) {
        update(input, offset, len);
        return digest();
    }

    @Override
    public String toString() {
        return strings[1]
                + state
                + strings[0]
                + buffer
                + '}';
    }

    // decoding of the obfuscated string constants
    private static char[] xorChars(String src) {
        char[] chars = src.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x10;
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 0x16;
                case 1 -> 0x40;
                case 2 -> 0x2a;
                case 3 -> 0x6c;
                default -> 0x10;
            };
        }
        return new String(chars).intern();
    }

}
