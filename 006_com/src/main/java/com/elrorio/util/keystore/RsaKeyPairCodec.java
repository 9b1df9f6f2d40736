package com.elrorio.util.keystore;

import com.elrorio.util.ProviderSource;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.ThrowableUtil;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.Provider;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RsaKeyPairCodec implements DataCodec<KeyPair> {
    private final Provider provider;

    public static KeyPair readKeyPair(InputStream inputStream, Provider provider) throws IOException {
        byte[] privateKeyEncoded = StreamUtils.readAllBytes(inputStream);

        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKeyEncoded);

            KeyFactory keyFactory;
            if (provider != null) {
                keyFactory = KeyFactory.getInstance(algorithms[1], provider);
            } else {
                keyFactory = KeyFactory.getInstance(algorithms[0]);
            }

            RSAPrivateKey privKey = (RSAPrivateKey) keyFactory.generatePrivate(keySpec);
            RSAPrivateCrtKeySpec privKeyCrt = keyFactory.getKeySpec(privKey, RSAPrivateCrtKeySpec.class);
            RSAPublicKeySpec pubKeySpec = new RSAPublicKeySpec(privKey.getModulus(), privKeyCrt.getPublicExponent());
            PublicKey pubKey = keyFactory.generatePublic(pubKeySpec);

            return new KeyPair(pubKey, privKey);
        } catch (Exception e) {
            throw ThrowableUtil.toIOException(e);
        }
    }

    public static void writeKeyPair(KeyPair keyPair, OutputStream os) throws IOException {
        try {
            os.write(keyPair.getPrivate().getEncoded());
        } catch (Exception e) {
            throw ThrowableUtil.toIOException(e);
        }
    }

    /**
     * @return an instance of RsaKeyPairCodec that does not utilize a Provider.
     */
    public static RsaKeyPairCodec create() {
        return new RsaKeyPairCodec(null);
    }

    /**
     * @return an instance of RsaKeyPairCodec that utilizes the provider returned by {@link ProviderSource#getProvider()}.
     */
    public static RsaKeyPairCodec createWithDefaultProvider() {
        return new RsaKeyPairCodec(ProviderSource.getProvider());
    }

    public RsaKeyPairCodec(Provider provider) {
        this.provider = provider;
    }

    @Override
    public KeyPair read(InputStream is) throws IOException {
        return readKeyPair(is, provider);
    }

    @Override
    public void write(KeyPair keyPair, OutputStream outputStream) throws IOException {
        writeKeyPair(keyPair, outputStream);
    }

    private static final String[] algorithms;

    // Decodes the encoded algorithm names; each chunk's length is stored before it.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 3;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 26;
                        break;
                    case 1:
                        mask = 57;
                        break;
                    case 2:
                        mask = 68;
                        break;
                    case 3:
                        mask = 2;
                        break;
                    case 4:
                        mask = 58;
                        break;
                    case 5:
                        mask = 53;
                        break;
                    default:
                        mask = 30;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (93 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        algorithms = decoded;
    }
}
