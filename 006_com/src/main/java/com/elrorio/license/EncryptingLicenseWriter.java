/*
 * Writes a LicenseInfo as encrypted Base64 text. LicenseCodec serializes it into a buffer, and
 * that buffer is encrypted chunk by chunk with the public key through a Cipher from
 * ProviderSource. The ciphertext is then sent to the stream as US-ASCII Base64.
 * DecryptingLicenseReader takes these steps in reverse.
 */
package com.elrorio.license;

import com.elrorio.util.Base64Format;
import com.elrorio.util.Parameters;
import com.elrorio.util.ExceptionUtil;
import com.elrorio.util.ProviderSource;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;

import javax.crypto.Cipher;

public class EncryptingLicenseWriter implements DataWriter<LicenseInfo>
{
    /**
     * Cipher transformation name, built once in the static block below and shared by all write
     * calls.
     */
    private static final String transformation;

    static
    {
        char[] chars = "".toCharArray();
        int[] mask = {38, 88, 86, 4, 63, 117, 86};
        int index = 0;
        // every char is xored with the key and a 7-step mask
        do
        {
            chars[index] ^= 93 ^ mask[index % 7];
            index++;
        }
        while (index < chars.length);
        transformation = new String(chars).intern();
    }

    private final PublicKey publicKey;

    public EncryptingLicenseWriter(PublicKey publicKey)
    {
        Parameters.assertNotNull(publicKey);
        this.publicKey = publicKey;
    }

    @Override
    public void write(LicenseInfo licenseInfo, OutputStream outputStream) throws IOException
    {
        Parameters[] parameters = LicenseInfo.getParameterHolder();
        try
        {
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            LicenseCodec.writeLicense(licenseInfo, plain);
            ByteArrayInputStream raw = new ByteArrayInputStream(plain.toByteArray());
            Cipher cipher = Cipher.getInstance(transformation, ProviderSource.provider());
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // The buffer holds at least 8 bytes, because getBlockSize returns 0 for a cipher that
            // is not a block cipher.
            byte[] block = new byte[Math.max(cipher.getBlockSize(), 8)];
            // plain is reset and reused to gather the ciphertext once its bytes have been taken
            // for raw.
            plain.reset();
            int cplen;
            while ((cplen = raw.read(block)) != -1)
            {
                // When the parameter holder is null, the loop ends before any chunk is encrypted.
                if (parameters == null)
                {
                    break;
                }
                // Each chunk is encrypted by a separate doFinal call, which resets the cipher for
                // the next one.
                plain.write(cipher.doFinal(block, 0, cplen));
            }
            // The text is written in US-ASCII, the same charset the reader uses to read it back.
            outputStream.write(Base64Format.formatData(plain.toByteArray()).getBytes(StandardCharsets.US_ASCII));
        }
        catch (Exception e)
        {
            throw ExceptionUtil.wrap(e);
        }
    }
}
