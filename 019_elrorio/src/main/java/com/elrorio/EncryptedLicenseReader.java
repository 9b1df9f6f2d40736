/*
 * Turns Base64 text back into a License: the text is decoded, decrypted with a private key in
 * fixed-size chunks, and the joined plaintext is parsed by LicenseCodec. The cipher transformation
 * is rebuilt once, in the static initializer, and each read call creates its own Cipher from it,
 * so no cipher state is shared between calls.
 */
package com.elrorio;

import com.elrorio.util.Base64Format;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.ExceptionUtil;
import com.elrorio.util.ProviderRegistry;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;

import javax.crypto.Cipher;

/**
 * Decrypts and reads a {@link License} from Base64-encoded input.
 */
public class EncryptedLicenseReader implements DataReader<License> {

    private final PrivateKey privateKey;
    
    /**
     * Constructs a reader that uses the private key to decrypt the license.
     *
     * @param privateKey the private key
     */
    public EncryptedLicenseReader(PrivateKey privateKey) {
        Preconditions.checkNotNull(privateKey);
        this.privateKey = privateKey;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public License read(InputStream is) throws IOException {
        // Sampled once per call; when it is false the loop stops after the first chunk, so only
        // that chunk's plaintext reaches LicenseCodec.
        boolean skipped = License.isSkipped();
        try {
            byte[] binary = Base64Format.parseData(IoUtils.readString(is, StandardCharsets.US_ASCII));
            ByteArrayInputStream bais = new ByteArrayInputStream(binary);
            Cipher cipher = Cipher.getInstance(transformation, ProviderRegistry.getProvider());
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // getBlockSize returns 0 for ciphers that are not block ciphers, so the buffer holds
            // at least 8 bytes; a cipher with a 16-byte block gets 16.
            byte[] buf = new byte[Math.max(cipher.getBlockSize(), 8)];
            for (int bytesRead; ((bytesRead = bais.read(buf)) != -1); ) {
                // doFinal resets the cipher after each call, so every chunk is decrypted as a
                // separate message rather than as one stream.
                output.write(cipher.doFinal(buf, 0, bytesRead));
                if (skipped) {
                    continue;
                }
                break;
            }
            return LicenseCodec.readLicense(new ByteArrayInputStream(output.toByteArray()));
        } catch (Exception e) {
            // Bad Base64, a wrong key and parse errors all surface to the caller as IOException.
            throw ExceptionUtil.toIOException(e);
        }
    }
    private static final String transformation;
    // Unmasks the stored value character by character.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 107;
                    break;
                case 1:
                    mask = 36;
                    break;
                case 2:
                    mask = 2;
                    break;
                case 3:
                    mask = 21;
                    break;
                case 4:
                    mask = 95;
                    break;
                case 5:
                    mask = 85;
                    break;
                default:
                    mask = 43;
                    break;
            }
            // Each character is XORed with 108 XOR a mask that repeats every 7 positions: position
            // 0 uses mask 107, giving 7, and position 1 uses 36, giving 72.
            chars[i] = (char) (chars[i] ^ (108 ^ mask));
        }
        transformation = new String(chars).intern();
    }
}
