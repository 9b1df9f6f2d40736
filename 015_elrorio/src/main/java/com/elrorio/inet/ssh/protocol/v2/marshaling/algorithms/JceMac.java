package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.util.ByteArrays;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.ByteArrayBuilder;

import java.io.OutputStream;
import java.security.Provider;

import javax.crypto.spec.SecretKeySpec;

@SuppressWarnings("UnusedDeclaration")
public class JceMac implements Mac {

    private static final String[] STRINGS = {decode(""), decode(""), decode("")};

    // Strings are stored masked with a repeating five-value XOR pattern.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 45;
                    break;
                case 1:
                    mask = 77;
                    break;
                case 2:
                    mask = 85;
                    break;
                case 3:
                    mask = 52;
                    break;
                default:
                    mask = 86;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public static Mac macFor(String algorithm, String provider, byte[] key, int outputLength) throws Mac$OperationException {
        try {
            javax.crypto.Mac mac = JceMacFactory$Entry.skipChecks ? javax.crypto.Mac.getInstance(provider) : provider != null ? javax.crypto.Mac.getInstance(algorithm, provider) : javax.crypto.Mac.getInstance(algorithm);
            return createMac(mac, key, outputLength);
        } catch (Exception e) {
            throw new Mac$OperationException(e);
        }
    }

    public static Mac macFor(String algorithm, Provider provider, byte[] key, int outputLength) throws Mac$OperationException {
        try {
            javax.crypto.Mac mac = provider != null ? javax.crypto.Mac.getInstance(algorithm, provider) : javax.crypto.Mac.getInstance(algorithm);
            return createMac(mac, key, outputLength);
        } catch (Exception e) {
            throw new Mac$OperationException(e);
        }
    }

    private static Mac createMac(javax.crypto.Mac mac, byte[] key, int outputLength) throws Exception {
        SecretKeySpec secret = new SecretKeySpec(key, mac.getAlgorithm());
        mac.init(secret);
        return new JceMac(mac, outputLength);
    }


    private final int outputLength;
    private final javax.crypto.Mac mac;
    private final byte[] macOutput;
    private final ByteArrayBuilder verifyStream;

    @SuppressWarnings("UnusedDeclaration")
    public JceMac(javax.crypto.Mac mac, int outputLength) {
        Preconditions.checkNotNull(mac);
        this.mac = mac;
        Preconditions.checkGreaterOrEqual(mac.getMacLength(), outputLength, STRINGS[2]);
        this.outputLength = outputLength;
        macOutput = new byte[this.mac.getMacLength()];
        verifyStream = new ByteArrayBuilder(this.outputLength);
    }

    @Override
    public int digestLength() {
        return outputLength;
    }

    @Override
    public void apply(byte[] prefix, byte[] data, int offset, int length, OutputStream out) throws Mac$OperationException {
        try {
            mac.update(prefix);
            mac.update(data, offset, length);
            mac.doFinal(macOutput, 0);
            out.write(macOutput, 0, outputLength);
        } catch (Exception e) {
            throw new Mac$OperationException(e);
        }
    }

    @Override
    public void assertMacValid(byte[] prefix, byte[] data, int offset, int length, byte[] expectedDigest) throws Mac$OperationException {
        verifyStream.reset();
        apply(prefix, data, offset, length, verifyStream);
        if (!ByteArrays.equals(verifyStream.getBuffer(), expectedDigest, outputLength)) {
            throw new Mac$InvalidMacException();
        }
    }

    @Override
    public String toString() {
        return STRINGS[1] + mac.getAlgorithm() + STRINGS[0] + outputLength + '}';
    }

}
