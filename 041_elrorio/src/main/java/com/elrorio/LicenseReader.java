/*
 * Reads a license that was Base64-encoded and encrypted. The whole stream is read as US-ASCII text
 * and decoded to bytes, then decrypted chunk by chunk with the private key.
 * LicenseCodec.readLicense parses the resulting plaintext. Any exception along the way is passed
 * to ExceptionUtils.wrap and rethrown.
 */
package com.elrorio;

import com.elrorio.util.Base64Format;
import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.ProviderRegistry;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;

import javax.crypto.Cipher;

public class LicenseReader implements DataReader<Defaults> {

    private final PrivateKey privateKey;

    public LicenseReader(PrivateKey privateKey) {
        Preconditions.checkNotNull(privateKey);
        this.privateKey = privateKey;
    }

    @Override
    public Defaults read(InputStream stream) throws IOException {
        String text = Defaults.text();
        try {
            ByteArrayInputStream data = new ByteArrayInputStream(Base64Format.parseData(StreamUtils.readString(stream, StandardCharsets.US_ASCII)));
            Cipher c = Cipher.getInstance(transformation, ProviderRegistry.get());
            // Mode 2 is Cipher.DECRYPT_MODE, and the cipher comes from the provider returned by
            // ProviderRegistry.get().
            c.init(2, privateKey);

            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // A cipher reporting block size 0 still gets an 8-byte buffer. Each chunk that is read
            // goes through its own doFinal, so chunks are decrypted independently and their
            // plaintexts are concatenated.
            byte[] buffer = new byte[Math.max(c.getBlockSize(), 8)];
            int i;
            while ((i = data.read(buffer)) != -1) {
                output.write(c.doFinal(buffer, 0, i));
                if (text == null) {
                    break;
                }
            }
            return LicenseCodec.readLicense(new ByteArrayInputStream(output.toByteArray()));
        } catch (Exception e) {
            throw ExceptionUtils.wrap(e);
        }
    }

    private static final String transformation;

    static {
        transformation = decode("");
    }

    // decodes an obfuscated string constant
    private static String decode(String encoded) {
        int[] mask = {15, 53, 16, 1, 64, 44, 91};
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            // XORs each character with 117 combined with a mask entry that cycles every seven
            // positions.
            chars[i] = (char) (chars[i] ^ (117 ^ mask[i % 7]));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
