package com.elrorio.codec;

import com.elrorio.util.Base64Format;
import com.elrorio.util.CipherProvider;
import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;

import javax.crypto.Cipher;

public class LicenseWriter implements DataWriter<License> {

    private final PublicKey publicKey;

    public LicenseWriter(PublicKey publicKey) {
        Preconditions.requireNonNull(publicKey);
        this.publicKey = publicKey;
    }

    @Override
    public void write(License license, OutputStream out) throws IOException {

        int state = License.getState();

        try {
            ByteArrayOutputStream licenseOut = new ByteArrayOutputStream();
            LicenseCodec.writeLicense(license, licenseOut);
            byte[] licenseBytes = licenseOut.toByteArray();
            ByteArrayInputStream licenseIn = new ByteArrayInputStream(licenseBytes);

            Cipher cipher = Cipher.getInstance(transformation, CipherProvider.getProvider());
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);

            byte[] buffer = new byte[Math.max(cipher.getBlockSize(), 8)];

            // the plain license buffer is reused for the encrypted output
            licenseOut.reset();

            int read;
            while ((read = licenseIn.read(buffer)) != -1) {

                try {
                    if (state == 0) {
                        break;
                    }
                    licenseOut.write(cipher.doFinal(buffer, 0, read));

                    if (state != 0) {
                        continue;
                    }
                } catch (Exception e) {
                    throw passThrough(e);
                }
                break;
            }

            out.write(Base64Format.formatData(licenseOut.toByteArray()).getBytes(StandardCharsets.US_ASCII));
        } catch (Exception e) {
            throw ExceptionUtils.wrap(e);
        }
    }

    private static Exception passThrough(Exception e) {
        return e;
    }

    private static final String transformation;

    // Decodes the cipher transformation name
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 65;
                    break;
                case 1:
                    mask = 109;
                    break;
                case 2:
                    mask = 90;
                    break;
                case 3:
                    mask = 99;
                    break;
                case 4:
                    mask = 11;
                    break;
                case 5:
                    mask = 66;
                    break;
                default:
                    mask = 78;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (67 ^ mask));
            index++;
        } while (index < chars.length);
        transformation = new String(chars).intern();
    }

}
