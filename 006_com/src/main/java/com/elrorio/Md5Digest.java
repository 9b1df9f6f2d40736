package com.elrorio;

import com.elrorio.util.Parameters;
import com.elrorio.util.Message2;
import com.elrorio.util.PrimitiveByteCodec;

/**
 * MD5 digest implementation.
 */
public class Md5Digest implements Digest {

    /**
     * Creates a default instance of this class.
     *
     * @return instance of the digest.
     */
    public static Md5Digest create() {
        Md5State state = new Md5State();
        return new Md5Digest(state);
    }

    /**
     * Creates an instance of this class.
     *
     * @param state initial MD5 state.
     *
     * @throws IllegalArgumentException if {@code state} is {@code null}.
     */
    public Md5Digest(Md5State state) {
        Parameters.assertNotNull(state);
        this.state = state;
        buffer = new Md5Buffer(this.state);
    }

    /**
     * Creates a default instance of this class.
     *
     * @deprecated in favour of {@link #create()}.
     */
    @Deprecated
    public Md5Digest() {
        this(new Md5State());
    }

    @Override
    public int getDigestLength() {
        return DIGEST_LENGTH;
    }

    @Override
    public Digest reset() {
        buffer.reset();
        state.reset();
        return this;
    }

    @Override
    public Digest update(byte data) {
        buffer.update(data);
        return this;
    }

    @Override
    public Digest update(byte data[]) {
        return update(data, 0, data.length);
    }

    @Override
    public Digest update(byte data[], int offset, int length) {
        buffer.update(data, offset, length);
        return this;
    }

    @Override
    public byte[] digest() {
        buffer.finish();

        byte output[] = new byte[DIGEST_LENGTH];

        wordWriter.writeInt(state.getA(), output, 0);
        wordWriter.writeInt(state.getB(), output, 4);
        wordWriter.writeInt(state.getC(), output, 8);
        wordWriter.writeInt(state.getD(), output, 12);

        reset();
        return output;
    }

    @Override
    public byte[] digest(byte data[]) {
        return digest(data, 0, data.length);
    }

    @Override
    public byte[] digest(byte data[], int offset, int length) {
        update(data, offset, length);
        return digest();
    }

    @Override
    public String toString() {
        return new StringBuilder()
            .append(labels[0])
            .append(state)
            .append(labels[1])
            .append(buffer)
            .append('}')
            .toString();
    }

    private final Md5State state;
    private final Md5Buffer buffer;

    private static final int DIGEST_LENGTH = 16;
    private static final PrimitiveByteCodec wordWriter;
    private static final String[] labels;

    static {
        final String split = "";
        int stringsIndex = 0;
        int input = split.length();
        int len = 15;

        String[] strings = new String[2];

        labelLoop: for (int position = -1; ; ) {
            position++;
            String substr = split.substring(position, position + len);

            char[] temp = substr.toCharArray();
            for (int i = 0, j = temp.length; i < j; i++) {
                temp[i] = (char) (temp[i] ^ 31 ^ (new char[]{45, 66, 67, 79, 110, 114, 7}[i % 7]));
            }

            String interned = new String(temp).intern();
            strings[stringsIndex++] = interned;

            position += len;
            if (position >= input) {
                break labelLoop;
            }
            len = split.charAt(position);
        }

        labels = strings;
        wordWriter = new Message2();
    }
}
