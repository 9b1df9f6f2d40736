package com.elrorio.codec;

import com.elrorio.util.Base64Format;
import com.elrorio.util.Exceptions;
import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;

import javax.crypto.Cipher;

public class LicenseWriter implements DataWriter<LicenseInfo> {

    private final PublicKey publicKey;

    public LicenseWriter(PublicKey publicKey) {
        Parameters.assertNotNull(publicKey);
        this.publicKey = publicKey;
    }

    @Override
    public void write(LicenseInfo license, OutputStream out) throws IOException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            LicenseCodec.writeLicense(license, buffer);
            byte[] bytes = buffer.toByteArray();
            ByteArrayInputStream input = new ByteArrayInputStream(bytes);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION, SecurityProviders.defaultProvider());
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] data = new byte[Math.max(cipher.getBlockSize(), 8)];
            buffer.reset();
            for (int l; (l = input.read(data)) != -1; ) {
                buffer.write(cipher.doFinal(data, 0, l));
            }
            out.write(Base64Format.formatData(buffer.toByteArray()).getBytes(StandardCharsets.US_ASCII));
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
                    mask = 52;
                    break;
                case 1:
                    mask = 90;
                    break;
                case 2:
                    mask = 13;
                    break;
                case 3:
                    mask = 79;
                    break;
                case 4:
                    mask = 16;
                    break;
                case 5:
                    mask = 31;
                    break;
                default:
                    mask = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (118 ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
