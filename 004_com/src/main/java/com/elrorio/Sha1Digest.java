package com.elrorio;

/**
 * Calculates SHA1 digest. See {@link Digest}
 */
public class Sha1Digest implements Digest {
    private static final int digestLength = 5 * 4;
    private static final ByteCodec intWriter = new BigEndianEncoder();
    private final Sha1Digest2 state;
    private final Sha1Digest3 buffer;

    private static final String[] label = {
            decodeString(decodeChars("")), decodeString(decodeChars(""))};

    public static Sha1Digest newDigest() {
        return new Sha1Digest(new Sha1Digest2());
    }


    public Sha1Digest(Sha1Digest2 state) {
        Preconditions2.requireNonNull(state);
        this.state = state;
        this.buffer = new Sha1Digest3(this.state);
    }


    public Sha1Digest() {
        this(new Sha1Digest2());
    }


    @Override
    public int getDigestLength() {
        return digestLength;
    }


    @Override
    public Digest reset() {
        buffer.reset();
        state.reset();
        return this;
    }


    @Override
    public Digest update(byte input) {
        buffer.update(input);
        return this;
    }


    @Override
    public Digest update(byte[] input) {
        return update(input, ((int) 0), input.length);
    }


    @Override
    public Digest update(byte[] input, int inOff, int len) {
        buffer.update(input, inOff, len);
        return this;
    }


    @Override
    public byte[] digest() {
        buffer.finish();
        byte digest[] = new byte[digestLength];
        intWriter.writeInt(state.getHashA(), digest, ((int) 0));
        intWriter.writeInt(state.getHashB(), digest, ((int) 4));
        intWriter.writeInt(state.getHashC(), digest, ((int) 8));
        intWriter.writeInt(state.getHashD(), digest, ((int) 12));
        intWriter.writeInt(state.getHashE(), digest, ((int) 16));
        reset();
        return digest;
    }


    @Override
    public byte[] digest(byte[] input) {
        return digest(input, ((int) 0), input.length);

    }


    @Override
    public byte[] digest(byte[] input, int inOff, int len) {
        update(input, inOff, len);
        return digest();

    }


    @Override
    public String toString() {
        return label[0] + state + label[1] + buffer + '}';
    }

    private static char[] decodeChars(String s) {
        char a[] = s.toCharArray();
        if (a.length < 2)
            a[0] ^= 'd';
        return a;
    }

    private static String decodeString(char a[]) {
        for (int __i = 0, __x = a.length; __i < __x; __i++)
            a[__i] ^= (char)(__i % 5 != 0 ? (__i % 5 != 1 ? (__i % 5 != 2 ? (__i % 5 != 3 ? 'd' : 'Y') : 'w') : '\f') : '1');
        return new String(a).intern();
    }
}
