package com.elrorio;

import com.elrorio.inet.crypto.CryptoException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;

public class PgpEncryptor implements OffsetProcessor {

    private final PGPPublicKey publicKey;
    private final int symmetricCipher;
    private final PGPPrivateKey signingKey;
    private final int hashAlgorithm;
    private final int compressionLevel;
    private final String identity;
    private final boolean armored;
    private final boolean checksummed;
    private final boolean signed;

    public PgpEncryptor(PGPPublicKey publicKey,int symmetricCipher,PGPPrivateKey signingKey,int hashAlgorithm,int compressionLevel,String identity,boolean armored,boolean checksummed,boolean signed) {
        this.publicKey = publicKey;
        this.symmetricCipher = symmetricCipher;
        this.signingKey = signingKey;
        this.hashAlgorithm = hashAlgorithm;
        this.compressionLevel = compressionLevel;
        Preconditions.requireNonNull((Object) identity);
        this.identity = identity;
        this.armored = armored;
        this.checksummed = checksummed;
        this.signed = signed;
    }

    @Override
    public void processFile(File inputFile,File outputFile) throws CryptoException {
        InputStream is = null;
        OutputStream out = null;
        try {
            is = new FileInputStream(inputFile);
            out = new FileOutputStream(outputFile);
            encryptStream(is, inputFile.length(), out, inputFile.getName());
        } catch (Exception e) {
            throw new CryptoException(e);
        } finally {
            StreamUtils.closeQuietly(is);
            StreamUtils.closeQuietly(out);
        }
    }

    @Override
    public byte[] processBytes(byte[] in) throws CryptoException {
        try {
            ByteArrayInputStream is = new ByteArrayInputStream(in);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            encryptStream(is, in.length, out, strings);
            return out.toByteArray();
        } catch (Exception e) {
            throw new CryptoException(e);
        }
    }

    @Override
    public void processStream(InputStream is,long length,OutputStream out) throws CryptoException {
        try {
            encryptStream(is, length, out, strings);
        } catch (Exception e) {
            throw new CryptoException(e);
        }
    }

    protected void encryptStream(InputStream in,long length,OutputStream out,String filename) throws Exception {
        PgpOutputStream pgpOutputStream = new PgpOutputStream(out, symmetricCipher, publicKey, signingKey, hashAlgorithm, compressionLevel, identity, filename, length, new Date(), armored, checksummed, signed);
        StreamUtils.copy(in, pgpOutputStream);
        StreamUtils.closeQuietly(pgpOutputStream);
    }

    private static final String strings = decode(toChars(""));

    private static char[] toChars(String s) {
        final char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x5d;
        }
        return cs;
    }

    // Reverses the XOR encoding of the string constants.
    private static String decode(final char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            cs[i] = (char) (cs[i] ^ (i % 5 == 0 ? 0x0023 : i % 5 == 1 ? 0x004e : i % 5 == 2 ? 0x0066 : i % 5 == 3 ? 0x0046 : 0x005d));
        }
        return new String(cs).intern();
    }
}
