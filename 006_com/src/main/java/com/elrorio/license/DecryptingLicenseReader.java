/*
 * Reads a license from Base64 text and rebuilds the LicenseInfo. It parses the text to bytes,
 * decrypts them chunk by chunk with the private key through a Cipher from ProviderSource, and
 * passes the joined plaintext to LicenseCodec.readLicense. These are the steps of
 * EncryptingLicenseWriter, done in reverse order.
 */
package com.elrorio.license;

import com.elrorio.util.Base64Format;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.ExceptionUtil;
import com.elrorio.util.ProviderSource;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataReader;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;

import javax.crypto.Cipher;

public class DecryptingLicenseReader implements DataReader<LicenseInfo>
{
    /**
     * Cipher transformation name, built once in the static block below and shared by all read
     * calls.
     */
    private static final String transformation;

    static
    {
        char[] chars = "".toCharArray();
        int[] mask = {52, 3, 36, 32, 87, 13, 1};
        int index = 0;
        // every char is xored with the key and a 7-step mask
        do
        {
            chars[index] ^= 89 ^ mask[index % 7];
            index++;
        }
        while (index < chars.length);
        transformation = new String(chars).intern();
    }

    private final PrivateKey privateKey;

    public DecryptingLicenseReader(PrivateKey privateKey)
    {
        Parameters.assertNotNull(privateKey);
        this.privateKey = privateKey;
    }

    @Override
    public LicenseInfo read(InputStream inputStream) throws IOException
    {
        Parameters[] parameters = LicenseInfo.getParameterHolder();
        try
        {
            byte[] cipherData = Base64Format.parseData(StreamUtils.readString(inputStream, StandardCharsets.US_ASCII));
            ByteArrayInputStream raw = new ByteArrayInputStream(cipherData);
            Cipher cipher = Cipher.getInstance(transformation, ProviderSource.provider());
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            // getBlockSize returns 0 for a cipher that is not a block cipher, so the buffer holds
            // at least 8 bytes, and each pass reads up to that many.
            byte[] block = new byte[Math.max(cipher.getBlockSize(), 8)];
            int cplen;
            while ((cplen = raw.read(block)) != -1)
            {
                // Each chunk gets its own doFinal call, which also resets the cipher for the next
                // chunk. When the parameter holder is null, the loop stops after the first chunk.
                plain.write(cipher.doFinal(block, 0, cplen));
                if (parameters == null)
                {
                    break;
                }
            }
            return LicenseCodec.readLicense(new ByteArrayInputStream(plain.toByteArray()));
        }
        catch (Exception e)
        {
            // A failure in reading, Base64 parsing, the cipher or the codec is passed through
            // ExceptionUtil.wrap, and the result is thrown.
            throw ExceptionUtil.wrap(e);
        }
    }

}
