package com.elrorio.inet.mft.subsystems.authentication.keystore;

import com.elrorio.util.IOTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Iterator;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPUtil;

public class PgpKeyRingTools
{

    private static final char[] PASSPHRASE = decodeString(decodeChars("")).toCharArray();
    private static final String PROVIDER_NAME = decodeString(decodeChars(""));

    public static PGPPublicKeyRing readPublicKeyRing(InputStream in) throws Exception
    {
        InputStream decoderStream = null;
        try
        {
            decoderStream = PGPUtil.getDecoderStream(in);
            return new PGPPublicKeyRing(decoderStream);
        } finally
        {
            IOTools.close(decoderStream);
        }
    }

    public static PGPSecretKeyRing readSecretKeyRing(InputStream in, char[] password) throws Exception
    {
        InputStream decoderStream = null;
        try
        {
            decoderStream = PGPUtil.getDecoderStream(in);
            PGPSecretKeyRing keyRing = new PGPSecretKeyRing(decoderStream);
            // 4 = Blowfish
            return PGPSecretKeyRing.copyWithNewPassword(keyRing, password, PASSPHRASE, 4, new SecureRandom(), PROVIDER_NAME);
        } finally
        {
            IOTools.close(decoderStream);
        }
    }

    public static void writePublicKeyRing(PGPPublicKeyRing publicKeyRing, OutputStream outputStream) throws IOException
    {
        ArmoredOutputStream out = null;
        try
        {
            out = new ArmoredOutputStream(outputStream);
            publicKeyRing.encode(out);
        } finally
        {
            IOTools.close(out);
        }
    }

    /**
     * Writes public key ring from secret key ring.
     *
     * @param secretKeyRing secret key ring
     * @param out           stream where public key ring will be written
     * @throws Exception if openpgp error occurs
     */
    public static void writePublicKeyRingFromSecret(PGPSecretKeyRing secretKeyRing, OutputStream out) throws Exception
    {
        PGPKeyPair masterPair = new PGPKeyPair(secretKeyRing.getPublicKey(),
                secretKeyRing.getSecretKey().extractPrivateKey(PASSPHRASE, PROVIDER_NAME));

        Iterator users = masterPair.getPublicKey().getUserIDs();

        String userId = users.next().toString();
        // 16 = generic certification of a user id
        PGPKeyRingGenerator keyRingGenerator = new PGPKeyRingGenerator(16,
                masterPair, userId, 0, null, true, null, null, new SecureRandom(),
                PROVIDER_NAME);

        int index = 0;
        for (Iterator it = secretKeyRing.getSecretKeys(); it.hasNext(); )
        {
            PGPSecretKey key = (PGPSecretKey) it.next();
            if (index++ == 0)
            {
                continue;//skip master key
            }
            keyRingGenerator.addSubKey(
                    new PGPKeyPair(key.getPublicKey(), key.extractPrivateKey(PASSPHRASE, PROVIDER_NAME)));
        }

        writePublicKeyRing(keyRingGenerator.generatePublicKeyRing(), out);
    }

    public static void writeSecretKeyRing(PGPSecretKeyRing secretKeyRing, OutputStream outputStream, char[] newPassword) throws Exception
    {
        ArmoredOutputStream out = null;
        try
        {
            out = new ArmoredOutputStream(outputStream);
            // 4 = Blowfish
            PGPSecretKeyRing modifiedKeyRing = PGPSecretKeyRing.copyWithNewPassword(secretKeyRing, PASSPHRASE, newPassword, 4, new SecureRandom(),
                    PROVIDER_NAME);
            modifiedKeyRing.encode(out);
        } finally
        {
            IOTools.close(out);
        }
    }

    private PgpKeyRingTools()
    {
    }


    private static char[] decodeChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            int i = 0;
            chars[i] = (char) (chars[i] ^ 56);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, x = chars.length; x > i; i++) {
            chars[i] = (char) (chars[i] ^ ((i % 5) < 3 ? ((i % 5) < 2 ? ((i % 5) == 0 ? 8 : 70) : 98) : ((i % 5) < 4 ? 41 : 56)));
        }
        return new String(chars).intern();
    }
}
