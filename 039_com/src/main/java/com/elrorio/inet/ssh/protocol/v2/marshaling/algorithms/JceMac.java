package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.io.OutputStream;
import java.security.Provider;

import javax.crypto.spec.SecretKeySpec;

public class JceMac implements Mac {

    private static final String[] STRINGS = new String[3];

    static {
        unpack("", 18, 96, new int[] {65, 125, 96, 115, 61, 75, 52}, STRINGS, 0);
    }

    private final javax.crypto.Mac mac;
    private final int macLength;
    private final byte[] digest;
    private final ByteArrayOutputStream buffer;

    public static Mac macFor(String algorithm, String provider, byte[] encryptionKey, int macLength)
        throws OperationException {
        try {
            javax.crypto.Mac mac = provider != null
                ? javax.crypto.Mac.getInstance(algorithm, provider)
                : javax.crypto.Mac.getInstance(algorithm);
            return createMac(mac, encryptionKey, macLength);
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    public static Mac macFor(String algorithm, Provider provider, byte encryptionKey[], int macLength)
        throws OperationException {
        try {
            javax.crypto.Mac mac = provider != null
                ? javax.crypto.Mac.getInstance(algorithm, provider) : javax.crypto.Mac.getInstance(algorithm);
            return createMac(mac, encryptionKey, macLength);
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    private static Mac createMac(javax.crypto.Mac mac, byte[] encryptionKey, int macLength) throws Exception {
        mac.init(new SecretKeySpec(encryptionKey, mac.getAlgorithm()));
        return new JceMac(mac, macLength);
    }

    public JceMac(javax.crypto.Mac mac, int macLength) {
        Parameters.assertNotNull(mac);
        this.mac = mac;

        Parameters.assertGreaterOrEqual(mac.getMacLength(), macLength, STRINGS[0]);
        this.macLength = macLength;

        digest = new byte[this.mac.getMacLength()];
        buffer = new ByteArrayOutputStream(this.macLength);
    }

    @Override
    public int digestLength() {
        return macLength;
    }

    @Override
    public void apply(byte prefix[], byte data[], int dataOffset, int dataLength, OutputStream output) throws OperationException {
        try {
            mac.update(prefix);
            mac.update(data, dataOffset, dataLength);
            mac.doFinal(digest, 0);
            output.write(digest, 0, macLength);
        } catch (Exception e) {
            throw new OperationException(e);
        }
    }

    @Override
    public void assertMacValid(byte[] prefix, byte[] data, int offset, int length, byte expectedMac[])
        throws OperationException {
        try {
            buffer.reset();

            apply(prefix, data, offset, length, buffer);

            if (!ArrayUtils.startsWith(buffer.buffer(), expectedMac, macLength)) {
                throw new InvalidMacException();
            }
        } catch (OperationException e) {
            throw (OperationException) passThrough(e);
        }
    }

    @Override
    public String toString() {
        return new StringBuilder().append(STRINGS[2]).append(mac.getAlgorithm()).append(STRINGS[1]).append(macLength).append('}').toString();
    }

    private static Exception passThrough(Exception exception) {
        return exception;
    }

    // Splits a packed string table into length-prefixed segments and decodes each one into target,
    // returning the next free index.
    private static int unpack(String packed, int firstLength, int seed, int[] key, String[] target, int start) {
        int index = start;
        int length = firstLength;
        int position = -1;
        while (true) {
            position++;
            target[index++] = decode(packed.substring(position, position + length), seed, key);
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
        }
    }

    // Restores an encoded string constant by xor-ing each char with the seed and a rotating key.
    private static String decode(String text, int seed, int[] key) {
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (seed ^ key[index % key.length]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
