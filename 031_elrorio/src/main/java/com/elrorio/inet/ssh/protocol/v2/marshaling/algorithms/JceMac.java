/*
 * Wraps a javax.crypto.Mac behind the program's Mac interface. macFor looks up and keys the JCE
 * Mac, and the constructor requires the requested output length to equal the Mac's own length.
 * apply computes a tag over a prefix plus a buffer slice and writes it out. assertMacValid
 * recomputes the tag into an internal ByteStream and compares it with an expected value. Every
 * call reuses the instance's macBuffer and buffer, so calls on one instance must not overlap.
 */
package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.ByteStream;
import com.elrorio.Preconditions;
import com.elrorio.ArrayUtil;

import java.io.OutputStream;
import java.security.Provider;

import javax.crypto.spec.SecretKeySpec;

public class JceMac implements Mac {
    private final javax.crypto.Mac mac;
    private final int outputLength;
    private final byte[] macBuffer;
    private final ByteStream buffer;
    /**
     * Three message pieces built at class load by the encodeChars/decodeString pair below. Index 0
     * is the precondition message; indexes 1 and 2 are used by toString.
     */
    private static final String[] strings = {decodeString(encodeChars("")), decodeString(encodeChars("")),
            decodeString(encodeChars(""))};

    /**
     * A null provider falls back to the default JCE lookup. Any failure in lookup, keying or the
     * constructor's length check is rethrown as Mac.OperationException.
     */
    public static Mac macFor(final String algorithm, final String provider, final byte[] macSecret, final int macLength) throws Mac.OperationException {
        try {
            return createMac(
                    provider != null
                            ? javax.crypto.Mac.getInstance(algorithm, provider)
                            : javax.crypto.Mac.getInstance(algorithm),
                    macSecret,
                    macLength
            );
        } catch (Exception e) {
            throw new Mac.OperationException(e);
        }
    }

    public static Mac macFor(final String algorithm, final Provider provider, final byte[] macSecret, final int macLength) throws Mac.OperationException {
        try {
            return createMac(
                    provider != null
                            ? javax.crypto.Mac.getInstance(algorithm, provider)
                            : javax.crypto.Mac.getInstance(algorithm),
                    macSecret,
                    macLength
            );
        } catch (Exception e) {
            throw new Mac.OperationException(e);
        }
    }

    private static Mac createMac(final javax.crypto.Mac mac, final byte[] key, final int output) throws Exception {
        // The key spec takes the Mac's own algorithm name, so the caller's key bytes are used as
        // given.
        mac.init(new SecretKeySpec(key, mac.getAlgorithm()));
        return new JceMac(mac, output);
    }

    public JceMac(final javax.crypto.Mac mac, final int outputLength) {
        Preconditions.checkNotNull(mac);
        this.mac = mac;
        // The output length must equal getMacLength(), e.g. 32 for a 32-byte MAC. The tag is
        // therefore never truncated, and macBuffer and buffer have the same size.
        Preconditions.checkEquals(mac.getMacLength(), outputLength, strings[0]);
        this.outputLength = outputLength;
        this.macBuffer = new byte[this.mac.getMacLength()];
        this.buffer = new ByteStream(this.outputLength);
    }

    @Override
    public int digestLength() {
        return this.outputLength;
    }

    @Override
    public void apply(final byte[] startData, final byte[] buffer, final int off, final int len, final OutputStream out) throws Mac.OperationException {
        try {
            this.mac.update(startData);
            this.mac.update(buffer, off, len);
            // doFinal writes the full MAC into macBuffer and leaves the JCE Mac reset, so the next
            // apply starts from a fresh state.
            this.mac.doFinal(this.macBuffer, 0);
            out.write(macBuffer, 0, this.outputLength);
        } catch (Exception e) {
            throw new Mac.OperationException(e);
        }
    }

    @Override
    public void assertMacValid(final byte[] startData, final byte[] buffer, final int off, final int len, final byte[] expectedMac) throws Mac.OperationException {
        // Resetting first keeps the previous call's tag out of the compared bytes. A failure
        // inside apply propagates as OperationException before any comparison is made.
        this.buffer.reset();
        this.apply(startData, buffer, off, len, this.buffer);
        // Compares the recomputed tag with expectedMac through ArrayUtil.isEqual, using
        // outputLength as the length; a mismatch raises InvalidMacException.
        if (!ArrayUtil.isEqual(this.buffer.toByteArray(), expectedMac, this.outputLength)) {
            throw new Mac.InvalidMacException();
        }
    }

    @Override
    public String toString() {
        // Concatenates two of the stored strings around the algorithm name and output length,
        // closed with a brace.
        return (strings[2] + this.mac.getAlgorithm() + strings[1] + this.outputLength) + '}';
    }

    private static char[] encodeChars(final String v) {
        final char[] chars = v.toCharArray();
        if (chars.length < 2) {
            // For a one-char array, XORs that char with 60; longer arrays pass through unchanged.
            chars[0] ^= 60;
        }
        return chars;
    }

    private static String decodeString(final char[] ea) {
        for (int l = ea.length, j = 0; l > j; j++) {
            final char a = ea[j];

            int k;
            // The XOR key cycles with period 5 over 66, 24, 54, 89 and 60; for example, index 6
            // gives 6 % 5 = 1 and key 24.
            switch (j % 5) {
                case 0:
                    k = 66;
                    break;
                case 1:
                    k = 24;
                    break;
                case 2:
                    k = 54;
                    break;
                case 3:
                    k = 89;
                    break;
                default:
                    k = 60;
            }
            ea[j] = (char) (a ^ k);
        }
        return new String(ea).intern();
    }
}
