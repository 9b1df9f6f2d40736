package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.util.Guard;
import com.elrorio.util.io.ByteSink;
import com.elrorio.util.ArrayFormatter;

import java.io.OutputStream;
import java.security.Provider;

import javax.crypto.spec.SecretKeySpec;

/**
 * {@link Mac} implementation based on {@link javax.crypto.Mac Java Cryptography Extension}.
 */
public class JceMac implements Mac {

    private final javax.crypto.Mac mac;
    private final int digestLength;
    private final byte[] buffer;
    private final ByteSink macOutput;

    /**
     * Construct {@link JceMac} instance for algorithm {@code algorithm} by provider with name {@code provider}, that's initialized with
     * key {@code key} and expected digest size {@code digestLength}.
     * @param algorithm    jce algorithm name
     * @param provider     jce algorithm provider
     * @param key          key used to initialize digest
     * @param digestLength expected digest size
     * @return constructed {@link JceMac} instance
     * @throws Mac$OperationException if any exception is thrown when trying to initialize digest
     */
    public static Mac macFor(String algorithm, String provider, byte[] key, int digestLength) throws Mac$OperationException {
        javax.crypto.Mac mac;
        try {
            mac = provider != null ? javax.crypto.Mac.getInstance(algorithm, provider) : javax.crypto.Mac.getInstance(algorithm);
            return create(mac, key, digestLength);
        } catch (Exception e) {
            throw new Mac$OperationException(e);
        }
    }

    /**
     * Construct {@link JceMac} instance for algorithm {@code algorithm} by provider {@code provider}, that's initialized with
     * key {@code key} and expected digest size {@code digestLength}.
     * @param algorithm  jce algorithm name
     * @param provider   jce algorithm provider
     * @param key        key used to initialize digest
     * @param digestLength expected digest size
     * @return constructed {@link JceMac} instance
     * @throws Mac$OperationException if any exception is thrown when trying to initialize digest
     */
    public static Mac macFor(String algorithm, Provider provider, byte[] key, int digestLength) throws Mac$OperationException {
        javax.crypto.Mac mac;
        try {
            mac = provider != null ? javax.crypto.Mac.getInstance(algorithm, provider) : javax.crypto.Mac.getInstance(algorithm);
            return create(mac, key, digestLength);
        } catch (Exception e) {
            throw new Mac$OperationException(e);
        }
    }

    private static Mac create(javax.crypto.Mac mac, byte[] key, int digestLength) throws Exception {
        mac.init(new SecretKeySpec(key, mac.getAlgorithm()));
        return new JceMac(mac, digestLength);
    }

    /**
     * Construct new {@link JceMac} instance from {@link javax.crypto.Mac Java Cryptography Extension} object.
     * @param mac java cryptography extension object
     * @param digestLength expected digest length in bytes
     */
    public JceMac(javax.crypto.Mac mac, int digestLength) {
        Guard.checkNotNull(mac);

        this.mac = mac;
        Guard.checkUpperBound(this.mac.getMacLength(), digestLength, messages[0]);
        this.digestLength = digestLength;
        this.buffer = new byte[this.mac.getMacLength()];
        this.macOutput = new ByteSink(this.digestLength);
    }

    /**
     * @return {@inheritDoc}
     */
    @Override
    public int digestLength() {
        return digestLength;
    }

    /**
     * Apply digest over input data.
     * @param prefix prefix data
     * @param data   main data
     * @param offset main data offset
     * @param length main data length
     * @param output output stream to write digest
     * @throws Mac$OperationException if any exception is thrown during digest operation
     */
    @Override
    public void apply(byte[] prefix, byte[] data, int offset, int length, OutputStream output) throws Mac$OperationException {
        try {
            mac.update(prefix);
            mac.update(data, offset, length);
            mac.doFinal(buffer, 0);
            output.write(buffer, 0, digestLength);
        } catch (Exception e) {
            throw new Mac$OperationException(e);
        }
    }

    /**
     * Assert digested input data produces digest equal to {@code expected}.
     * @param prefix prefix data
     * @param data main data
     * @param offset main data offset
     * @param length main data length
     * @param expected digest value to match with
     * @throws Mac$InvalidMacException if digested result doesn't match digest in {@code expected}
     * @throws Mac$OperationException if an exception is thrown during digest operation
     */
    @Override
    public void assertMacValid(byte[] prefix, byte[] data, int offset, int length, byte[] expected) throws Mac$OperationException {
        macOutput.reset();
        apply(prefix, data, offset, length, macOutput);
        if (!ArrayFormatter.equalPrefix(macOutput.toByteArray(), expected, digestLength)) {
            throw new Mac$InvalidMacException();
        }
    }

    /**
     * @return string representation of this instance
     */
    @Override
    public String toString() {
        return new StringBuilder().append(messages[2]).append(mac.getAlgorithm()).append(messages[1]).
                append(digestLength).append('}').toString();
    }

    // Decodes the string table.
    static {
        String[] strings = new String[3];
        int index = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0012';
        int position = -1;

        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 69;
                        break;
                    case 1:
                        mask = 21;
                        break;
                    case 2:
                        mask = 52;
                        break;
                    case 3:
                        mask = 106;
                        break;
                    case 4:
                        mask = 79;
                        break;
                    case 5:
                        mask = 39;
                        break;
                    default:
                        mask = 104;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (89 ^ mask));
            }
            strings[index++] = new String(chars).intern();
            if ((position += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        messages = strings;
    }

    private static final String[] messages;
}
