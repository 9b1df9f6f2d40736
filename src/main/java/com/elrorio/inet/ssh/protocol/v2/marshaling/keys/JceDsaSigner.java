package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.messages.DsaSignature;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;

import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;

public class JceDsaSigner implements Signer {

    private static final String DECODED_TEXT;

    private final String algorithm;

    private final Object provider;

    private static final String[] STRINGS;

    // Decodes the string constants of this class.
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
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 118;
                        break;
                    case 1:
                        mask = 38;
                        break;
                    case 2:
                        mask = 120;
                        break;
                    case 3:
                        mask = 113;
                        break;
                    case 4:
                        mask = 103;
                        break;
                    case 5:
                        mask = 74;
                        break;
                    default:
                        mask = 19;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (115 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            STRINGS = decoded;
            DECODED_TEXT = STRINGS[1];
            break;
        }
    }

    public static JceDsaSigner signerFor(String algorithm, String provider) {
        return new JceDsaSigner(algorithm, provider);
    }

    public static JceDsaSigner signerFor(String algorithm, Provider provider) {
        return new JceDsaSigner(algorithm, provider);
    }

    private JceDsaSigner(String algorithm, Object provider) {
        this.algorithm = String.format(STRINGS[2], algorithm);
        this.provider = provider;
    }

    @Override
    public Signature sign(byte[] data, PrivateKey privateKey) throws Exception {
        java.security.Signature signature = getSignatureInstance();

        signature.initSign(privateKey);
        signature.update(data);
        byte[] signed = signature.sign();
        return new DsaSignature(signed);
    }

    @Override
    public void assertSignatureValid(byte[] data, PublicKey publicKey, Signature signature) throws Exception {
        java.security.Signature sig = getSignatureInstance();

        sig.initVerify(publicKey);
        sig.update(data);

        byte[] signatureData = ((DsaSignature) signature).blob;
        if (!sig.verify(signatureData)) {
            throw new InvalidSignatureException();
        }
    }

    @Override
    public String toString() {
        return STRINGS[0] + algorithm + '\'' +
                '}';
    }

    private java.security.Signature getSignatureInstance() throws Exception {
        Message[] messages = PublicKeyCodec.Entry.getMessages();

        // The provider is given either by name or as a Provider instance.
        boolean useProvider = provider instanceof String;
        if (messages == null) {
            if (useProvider) {
                return java.security.Signature.getInstance(algorithm, (String) provider);
            }
            useProvider = provider instanceof Provider;
        }
        if (useProvider) {
            return java.security.Signature.getInstance(algorithm, (Provider) provider);
        }
        return java.security.Signature.getInstance(algorithm);
    }
}
