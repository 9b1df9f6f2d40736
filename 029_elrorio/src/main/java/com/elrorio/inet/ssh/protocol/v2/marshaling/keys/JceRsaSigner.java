package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.messages.KeyType;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.util.ArrayUtil;

import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.interfaces.RSAKey;

public class JceRsaSigner implements Signer {

    private final String algorithm;
    private final Object provider;
    private static final String[] names;

    // decodes the obfuscated string constants
    static {
        final int key = 67;
        final String[] strings = new String[2];
        int count = 0;
        final String packed = "";
        final int length = packed.length();
        int partLength = '\t';
        int index = -1;
        while (true) {
            index++;
            final char[] chars = packed.substring(index, index + partLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] ^= key ^ ((j % 7) != 0 ? ((j % 7) != 1 ? ((j % 7) != 2 ? ((j % 7) != 3 ? ((j % 7) != 4 ? ((j % 7) != 5 ? 5 : 76) : 14) : 7) : 77) : 14) : 119);
            }
            strings[count++] = new String(chars).intern();
            if ((index += partLength) < length) {
                partLength = packed.charAt(index);
                continue;
            }
            break;
        }
        names = strings;
    }

    public static JceRsaSigner signerFor(final String s, final String s2) {
        return new JceRsaSigner(s, s2);
    }

    public static JceRsaSigner signerFor(final String s, final Provider provider) {
        return new JceRsaSigner(s, provider);
    }

    private JceRsaSigner(final String s, final Object provider) {
        this.algorithm = String.format(JceRsaSigner.names[0], s);
        this.provider = provider;
    }

    @Override
    public Signature sign(final byte[] array, final PrivateKey privateKey) throws Exception {
        final java.security.Signature signatureEngine = createSignatureEngine();
        signatureEngine.initSign(privateKey);
        signatureEngine.update(array);
        return new Signature(KeyType.RSA.identifier, signatureEngine.sign());
    }

    @Override
    public void assertSignatureValid(final byte[] array, final PublicKey publicKey, final Signature signature) throws Exception {
        final java.security.Signature signatureEngine = createSignatureEngine();
        signatureEngine.initVerify(publicKey);
        signatureEngine.update(array);
        final byte[] adjust = adjust(signature.blob, publicKey);
        try {
            if (!signatureEngine.verify(adjust)) {
                throw new Signer.InvalidSignatureException();
            }
        } catch (Exception ex) {
            throw ex;
        }
    }

    // left-pads a signature that is shorter than the RSA modulus with zero bytes
    public byte[] adjust(byte[] array, final PublicKey publicKey) {
        final String[] strings = PublicKeyCodec.Entry.getStrings();
        if (strings == null && !(publicKey instanceof RSAKey)) {
            return array;
        }
        final int bitLength = ((RSAKey) publicKey).getModulus().bitLength();
        if (strings == null) {
            final int n = array.length * 8;
            if (n < bitLength) {
            	final int i = (bitLength - n) / 8;
            	final byte[] c = ArrayUtil.copy(array, 0, new byte[array.length + i], i, array.length);
            	return c;
            }
        }
        return array;
    }

    @Override
    public String toString() {
        return JceRsaSigner.names[1] + algorithm + '\'' + '}';
    }

    private java.security.Signature createSignatureEngine() throws Exception {
        try {
            if (provider instanceof String) {
                return java.security.Signature.getInstance(algorithm, (String) provider);
            }
            if (provider instanceof Provider) {
                return java.security.Signature.getInstance(algorithm, (Provider) provider);
            }
            return java.security.Signature.getInstance(algorithm);
        } catch (Exception ex) {
            throw ex;
        }

    }

}
