package com.elrorio.codec;

import com.elrorio.util.Base64Format;
import com.elrorio.util.Exceptions;
import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;

import javax.crypto.Cipher;

public class LicenseReader implements DataReader<LicenseInfo> {

    private final PrivateKey privateKey;

    public LicenseReader(PrivateKey privateKey) {
        Parameters.assertNotNull(privateKey);
        this.privateKey = privateKey;
    }

    @Override
    public LicenseInfo read(InputStream in) throws IOException {
        try {
            byte[] bytes = Base64Format.parseData(StreamUtils.readText(in, StandardCharsets.US_ASCII));

            ByteArrayInputStream buffer = new ByteArrayInputStream(bytes);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION, SecurityProviders.defaultProvider());
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            ByteArrayOutputStream decrypted = new ByteArrayOutputStream();
            byte[] data = new byte[Math.max(cipher.getBlockSize(), 8)];
            for (int l; (l = buffer.read(data)) != -1; ) {
                decrypted.write(cipher.doFinal(data, 0, l));
            }
            return LicenseCodec.readLicense(new ByteArrayInputStream(decrypted.toByteArray()));
        } catch (Exception e) {
            throw Exceptions.wrap(e);
        }
    }

    private static final String TRANSFORMATION = decode("");

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 119;
                    break;
                case 1:
                    mask = 64;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 63;
                    break;
                case 4:
                    mask = 32;
                    break;
                case 5:
                    mask = 77;
                    break;
                default:
                    mask = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (64 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
