package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.ArrayUtils;
import com.elrorio.GrowableByteArrayOutputStream;
import com.elrorio.Preconditions;

import java.io.OutputStream;
import java.security.Provider;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * JCE-based message authentication code implementation, backed by a
 * {@link javax.crypto.Mac} instance.
 */
public class JceMac implements Mac {

    private static final String[] messages;

    static {
        String[] decoded = new String[3];
        int index = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0012';
        int position = -1;
        while (true) {
            position++;
            String value = decrypt(37, toMaskedChars(packed.substring(position, position + chunkLength)));
            decoded[index++] = value;
            if ((position += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        messages = decoded;
    }

    private final javax.crypto.Mac mac;
    private final int digestLength;
    private final byte[] buffer;
    private final GrowableByteArrayOutputStream scratch;

    /**
     * Creates a MAC by algorithm and provider name.
     *
     * @param algorithm    JCE MAC algorithm name
     * @param provider     provider name (or {@code null} for default)
     * @param key          integrity key
     * @param digestLength truncated digest length
     * @return initialized MAC
     * @throws Mac.OperationException if the MAC cannot be initialized
     */
    public static Mac macFor(String algorithm, String provider, byte[] key, int digestLength) throws Mac.OperationException {
        try {
            javax.crypto.Mac mac = provider != null ? javax.crypto.Mac.getInstance(algorithm, provider) : javax.crypto.Mac.getInstance(algorithm);
            return initMac(mac, key, digestLength);
        } catch (Exception e) {
            throw new Mac.OperationException(e);
        }
    }

    /**
     * Creates a MAC by algorithm and provider instance.
     *
     * @param algorithm    JCE MAC algorithm name
     * @param provider     provider instance (or {@code null} for default)
     * @param key          integrity key
     * @param digestLength truncated digest length
     * @return initialized MAC
     * @throws Mac.OperationException if the MAC cannot be initialized
     */
    public static Mac macFor(String algorithm, Provider provider, byte[] key, int digestLength) throws Mac.OperationException {
        try {
            javax.crypto.Mac mac = provider != null ? javax.crypto.Mac.getInstance(algorithm, provider) : javax.crypto.Mac.getInstance(algorithm);
            return initMac(mac, key, digestLength);
        } catch (Exception e) {
            throw new Mac.OperationException(e);
        }
    }

    private static Mac initMac(javax.crypto.Mac mac, byte[] key, int digestLength) throws Exception {
        SecretKey k = new SecretKeySpec(key, mac.getAlgorithm());
        mac.init(k);
        return new JceMac(mac, digestLength);
    }

    /**
     * Creates a MAC backed by the given JCE MAC.
     *
     * @param mac          JCE MAC instance
     * @param digestLength truncated digest length (bytes)
     */
    public JceMac(javax.crypto.Mac mac, int digestLength) {
        Preconditions.requireNonNull(mac);
        this.mac = mac;
        Preconditions.requireGreaterOrEqual(mac.getMacLength(), digestLength, messages[0]);
        this.digestLength = digestLength;
        this.buffer = new byte[this.mac.getMacLength()];
        this.scratch = new GrowableByteArrayOutputStream(this.digestLength);
    }

    @Override
    public int digestLength() {
        return digestLength;
    }

    @Override
    public void apply(byte[] sequence, byte[] unencrypted, int offset, int length, OutputStream out) throws Mac.OperationException {
        try {
            mac.update(sequence);
            mac.update(unencrypted, offset, length);
            mac.doFinal(buffer, 0);
            out.write(buffer, 0, digestLength);
        } catch (Exception e) {
            throw new Mac.OperationException(e);
        }
    }

    @Override
    public void assertMacValid(byte[] sequence, byte[] unencrypted, int offset, int length, byte[] digest) throws Mac.OperationException {
        scratch.reset();
        apply(sequence, unencrypted, offset, length, scratch);
        if (!ArrayUtils.prefixEquals(scratch.getBuffer(), digest, digestLength)) {
            throw new Mac.InvalidMacException();
        }
    }

    @Override
    public String toString() {
        return messages[1] + mac.getAlgorithm() + messages[2] + digestLength + '}';
    }

    private static char[] toMaskedChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x23;
        }
        return chars;
    }

    private static String decrypt(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 46;
                    break;
                case 1:
                    mask = 15;
                    break;
                case 2:
                    mask = 83;
                    break;
                case 3:
                    mask = 39;
                    break;
                case 4:
                    mask = 54;
                    break;
                case 5:
                    mask = 7;
                    break;
                default:
                    mask = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
