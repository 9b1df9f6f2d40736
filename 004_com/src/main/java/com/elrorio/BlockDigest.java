package com.elrorio;

public class BlockDigest implements Digest {

    private static final int DIGEST_SIZE = 16;

    private static final ByteCodec wordWriter = new LittleEndianCodec();
    private static final String[] labels = {unscramble(toScrambledChars("")), unscramble(toScrambledChars(""))};

    private final DigestState state;
    private final BlockDigest2 buffer;

    public static int instanceCount = 0;

    public static BlockDigest create() {
        return new BlockDigest(new DigestState());
    }

    public BlockDigest(DigestState state) {
        Preconditions2.checkNotNull(state);
        this.state = state;
        this.buffer = new BlockDigest2(this.state);
    }

    public BlockDigest() {
        this(new DigestState());
    }

    @Override
    public int getDigestLength() {
        return DIGEST_SIZE;
    }

    @Override
    public Digest reset() {
        buffer.reset();
        state.reset();
        return this;
    }

    @Override
    public Digest update(byte b) {
        buffer.update(b);
        return this;
    }

    @Override
    public Digest update(byte[] data) {
        return update(data, 0, data.length);
    }

    @Override
    public Digest update(byte[] data, int offset, int length) {
        buffer.update(data, offset, length);
        return this;
    }

    @Override
    public byte[] digest() {
        buffer.finish();
        byte[] result = new byte[DIGEST_SIZE];
        wordWriter.writeInt(state.getA(), result, 0);
        wordWriter.writeInt(state.getB(), result, 4);
        wordWriter.writeInt(state.getC(), result, 8);
        wordWriter.writeInt(state.getD(), result, 12);
        reset();
        return result;
    }

    @Override
    public byte[] digest(byte[] data) {
        return digest(data, 0, data.length);
    }

    @Override
    public byte[] digest(byte[] data, int offset, int length) {
        update(data, offset, length);
        return digest();
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(labels[1])
                .append(state)
                .append(labels[0])
                .append(buffer)
                .append('}')
                .toString();
    }

    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 17);
        }
        return chars;
    }

    private static String unscramble(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 39 : i % 5 == 1 ? 7 : i % 5 == 2 ? 64 : i % 5 == 3 ? 44 : 17));
        }
        return new String(chars).intern();
    }
}
