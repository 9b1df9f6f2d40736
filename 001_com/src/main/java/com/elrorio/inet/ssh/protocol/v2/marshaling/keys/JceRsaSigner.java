package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.messages.RsaSignature;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.util.ArrayFormatter;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.interfaces.RSAKey;

public class JceRsaSigner implements Signer {

    private static final String algorithmName;
    private final String algorithm;
    private final Object provider;
    private static final String[] strings;

    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0019';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 103;
                        break;
                    case 1:
                        mask = 17;
                        break;
                    case 2:
                        mask = 100;
                        break;
                    case 3:
                        mask = 21;
                        break;
                    case 4:
                        mask = 11;
                        break;
                    case 5:
                        mask = 52;
                        break;
                    default:
                        mask = 4;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (58 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
        algorithmName = strings[1];
    }

    public static JceRsaSigner signerFor(String algorithm, String provider) {
        return new JceRsaSigner(algorithm, provider);
    }

    public static JceRsaSigner signerFor(String algorithm, Provider provider) {
        return new JceRsaSigner(algorithm, provider);
    }

    private JceRsaSigner(String algorithm, Object provider) {
        this.algorithm = String.format(strings[2], algorithm);
        this.provider = provider;
    }

    @Override
    public Signature sign(byte[] data, PrivateKey pk) throws Exception {
        java.security.Signature signature = createSignature();
        signature.initSign(pk);
        signature.update(data);
        byte[] blob = signature.sign();
        return new RsaSignature(blob);
    }

    @Override
    public void assertSignatureValid(byte[] data, PublicKey pk, Signature s) throws Exception {
        java.security.Signature signature = createSignature();
        signature.initVerify(pk);
        signature.update(data);
        byte[] blob = adjust(((RsaSignature) s).blob, pk);
        if(!signature.verify(blob)) {
            throw new Signer$InvalidSignatureException();
        }
    }

    // adjusts signature length to match bitlength of modulus
    public byte[] adjust(byte[] blob, PublicKey pk) {
        if((!(pk instanceof RSAKey))) {
            return blob;
        }
        BigInteger modulus = ((RSAKey) pk).getModulus();
        int bitLength = modulus.bitLength();
        int blobLength = blob.length*8;
        if(blobLength < bitLength) {
            int offset = (bitLength-blobLength)/8;
            byte[] adjusted = new byte[blob.length + offset];
            return ArrayFormatter.copy(blob, 0, adjusted, offset, blob.length);
        }
        return blob;
    }

    @Override
    public String toString() {
        return strings[0] + algorithm + '\'' + '}';
    }

    private java.security.Signature createSignature() throws Exception {
        try {
            if(provider instanceof String) {
                return java.security.Signature.getInstance(algorithm, (String) provider);
            } else if(provider instanceof Provider) {
                return java.security.Signature.getInstance(algorithm, (Provider) provider);
            } else {
                return java.security.Signature.getInstance(algorithm);
            }
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    private static Exception wrapException(Exception e) {
        return e;
    }

}
