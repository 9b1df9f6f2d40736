package com.elrorio.license;

import com.elrorio.util.Base64Format;
import com.elrorio.util.CryptoProviders;
import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;

import javax.crypto.Cipher;

public class LicenseReader implements DataReader<License> {

    private final PrivateKey privateKey;

    public LicenseReader(PrivateKey privateKey) {
        Parameters.assertNotNull(privateKey);
        this.privateKey = privateKey;
    }

    @Override
    public License read(InputStream input) throws IOException {
        try {
            final boolean lenient = License.isLenient();
            String data = IoUtils.readString(input, StandardCharsets.US_ASCII);
            byte[] decodedData = Base64Format.parseData(data);
            InputStream dataAsStream = new ByteArrayInputStream(decodedData);
            Cipher cipher = Cipher.getInstance(cipherTransformation, CryptoProviders.defaultProvider());
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            ByteArrayOutputStream plainData = new ByteArrayOutputStream();
            byte[] block = new byte[Math.max(cipher.getBlockSize(), 8)];
            int length;
            while ((length = dataAsStream.read(block)) != -1) {
                byte[] result = cipher.doFinal(block, 0, length);
                plainData.write(result);
                if (lenient)
                    continue;
                break;
            }
            InputStream plainInput = new ByteArrayInputStream(plainData.toByteArray());
            return LicenseCodec.readLicense(plainInput);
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
                    mask = 15;
                    break;
                case 1:
                    mask = 108;
                    break;
                case 2:
                    mask = 108;
                    break;
                case 3:
                    mask = 73;
                    break;
                case 4:
                    mask = 54;
                    break;
                case 5:
                    mask = 91;
                    break;
                default:
                    mask = 110;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (53 ^ mask));
            index++;
        } while (index < chars.length);
        cipherTransformation = new String(chars).intern();
    }
}
