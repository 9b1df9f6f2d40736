package com.elrorio.license;

import com.elrorio.util.Base64Format;
import com.elrorio.util.CryptoProviders;
import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;

import javax.crypto.Cipher;

public class LicenseWriter implements DataWriter<License> {

    private final PublicKey publicKey;

    public LicenseWriter(PublicKey publicKey) {
        Parameters.assertNotNull(publicKey);
        this.publicKey = publicKey;
    }

    @Override
    public void write(License license, OutputStream output) throws IOException {
        try {
            final boolean lenient = License.isLenient();
            ByteArrayOutputStream plainData = new ByteArrayOutputStream();
            LicenseCodec.writeLicense(license, plainData);
            byte[] data = plainData.toByteArray();
            InputStream input = new ByteArrayInputStream(data);
            Cipher cipher = Cipher.getInstance(cipherTransformation, CryptoProviders.defaultProvider());
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] block = new byte[Math.max(cipher.getBlockSize(), 8)];
            plainData.reset();
            int bytes;
            while ((bytes = input.read(block)) != -1) {
                if (!lenient)
                    break;
                byte[] result = cipher.doFinal(block, 0, bytes);
                plainData.write(result);
            }
            String encodedData = Base64Format.formatData(plainData.toByteArray());
            output.write(encodedData.getBytes(StandardCharsets.US_ASCII));
        }
        catch (Exception e) {
            throw ExceptionUtils.toIOException(e);
        }
    }

    private static final String cipherTransformation;

    // The transformation name is stored XOR-encoded.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 10;
                    break;
                case 1:
                    mask = 101;
                    break;
                case 2:
                    mask = 21;
                    break;
                case 3:
                    mask = 35;
                    break;
                case 4:
                    mask = 55;
                    break;
                case 5:
                    mask = 19;
                    break;
                default:
                    mask = 86;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (47 ^ mask));
            index++;
        } while (index < chars.length);
        cipherTransformation = new String(chars).intern();
    }
}
