package com.elrorio.inet.ssh.impl.v2.services;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.NetEventHandler;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAPublicKeySpec;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DSAFormatService
    implements NetEventHandler,
        StorePublicKeyRequest.Handler,
        RestorePublicKeyRequest.Handler,
        SignDataRequest.Handler,
        RestoreSignatureRequest.Handler,
        VerifySignatureRequest.Handler
{

    private static final int R_LENGTH = 20;
    private static final int S_LENGTH = 20;
    private final String   provider;
    private final Logger logger;

    public DSAFormatService(String provider)
    {
        Assert.notNull(provider);
        this.provider = provider;
        logger = Logger.getLogger( decodedStrings[5]);
    }

    public void handle(PayloadEvent payload)
    {
        ConnectionContext connection = payload.getPayload();
        connection.bind(StorePublicKeyRequest.class, this);
        connection.bind(RestorePublicKeyRequest.class, this);
        connection.bind(SignDataRequest.class, this);
        connection.bind(RestoreSignatureRequest.class, this);
        connection.bind(VerifySignatureRequest.class, this);
    }

    public void handle(StorePublicKeyRequest request)
    {
        PublicKey publicKey = request.getPublicKey();
        if (!(publicKey instanceof DSAPublicKey))
        {
            return;
        }
        DSAPublicKey      dsaPublicKey  = (DSAPublicKey)publicKey;
        DSAParams         dsaSpec       = dsaPublicKey.getParams();
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try
        {
            SshString.writeValue(ALGORITHM_NAME, decodedStrings[1], out);
            SshMpint.writeValue(dsaSpec.getP().toByteArray(), out);
            SshMpint.writeValue(dsaSpec.getQ().toByteArray(), out);
            SshMpint.writeValue(dsaSpec.getG().toByteArray(), out);
            SshMpint.writeValue(dsaPublicKey.getY().toByteArray(), out);
            request.setKeyData( out.toByteArray() );
        }
        catch (Throwable th)
        {
            logger.log(Level.WARNING, decodedStrings[0], th);
        }
    }

    public void handle(RestorePublicKeyRequest request)
    {
        if (!ALGORITHM_NAME.equals(request.getAlgorithm()))
        {
            return;
        }

        ByteArrayInputStream in = new ByteArrayInputStream(request.getKeyData());
        try
        {
            String markerName = SshString.readValue(in, decodedStrings[1]);
            Assert.isTrue(markerName.equals(ALGORITHM_NAME), decodedStrings[3]);

            BigInteger p = new BigInteger( SshMpint.readValue(in));
            BigInteger q = new BigInteger(SshMpint.readValue(in));
            BigInteger g = new BigInteger(SshMpint.readValue(in));
            BigInteger y = new BigInteger( SshMpint.readValue(in));

            DSAPublicKeySpec dsaKeySpec = new DSAPublicKeySpec(y, p, q, g);

            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            request.setPublicKey( keyFactory.generatePublic(dsaKeySpec) );
        }
        catch (Throwable th)
        {
            logger.log(Level.WARNING, decodedStrings[4], th);
        }
    }

    public void handle(SignDataRequest request)
    {
        PrivateKey privateKey = request.getPrivateKey();
        if (!(privateKey instanceof DSAPrivateKey))
        {
            return;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try
        {
            Signature signer = provider.length() > 0 ? Signature.getInstance(SIGNATURE_ALGORITHM, provider):
                    Signature.getInstance(SIGNATURE_ALGORITHM);

            signer.initSign(privateKey);
            signer.update( request.getData() );
            byte[] signatureBytes = signer.sign();

            byte[] r   = leftPadTo(signatureBytes, 4, signatureBytes[3], R_LENGTH);
            byte[] s   = leftPadTo(signatureBytes, 6 + signatureBytes[3], signatureBytes[5 + signatureBytes[3]], S_LENGTH);
            byte[] raw = new byte[r.length + s.length];

            System.arraycopy(r, 0, raw, 0, r.length);
            System.arraycopy(s, 0, raw, r.length, s.length);
            SshString.writeValue(ALGORITHM_NAME, decodedStrings[1], out);
            SshString.writeValue(raw, out);
            request.setSignature( out.toByteArray() );
        }
        catch (Throwable th)
        {
            logger.log(Level.WARNING, decodedStrings[2], th);
        }
    }

    public void handle(RestoreSignatureRequest request)
    {
        try
        {
            request.setSignature( convertToDerSignature(request.getRawData()) );
        }
        catch (Throwable th)
        {
            logger.log(Level.WARNING, decodedStrings[2], th);
        }
    }

    public void handle(VerifySignatureRequest request)
    {
        PublicKey publicKey = request.getPublicKey();
        if (!(publicKey instanceof DSAPublicKey))
        {
            return;
        }

        try
        {
            Signature signer = provider.length() > 0 ? Signature.getInstance(SIGNATURE_ALGORITHM, provider):
                    Signature.getInstance(SIGNATURE_ALGORITHM);

            signer.initVerify(publicKey);
            signer.update( request.getData() );

            if (signer.verify( convertToDerSignature(request.getRawSignature())))
            {
                request.setHandled();
            }
        }
        catch (Throwable th)
        {
            logger.log(Level.WARNING, decodedStrings[6], th);
        }
    }

    private byte[] convertToDerSignature(byte[] rawSignature)
    {
        ByteArrayInputStream in = new ByteArrayInputStream(rawSignature);

        try
        {
            String markerName = SshString.readValue(in, decodedStrings[1]);
            Assert.isTrue(markerName.equals(ALGORITHM_NAME), decodedStrings[3]);

            byte[] signatureBytes = SshString.readValue(in);
            byte[] r  = extractIntegerBytes(signatureBytes, 0, R_LENGTH);
            byte[] s = extractIntegerBytes(signatureBytes, R_LENGTH, S_LENGTH);

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(0x30); // sequence
            out.write(r.length + s.length + 4);

            out.write(0x02); // integer
            out.write(r.length);
            out.write(r);
            out.write(0x02); // integer
            out.write(s.length);
            out.write(s);
            return out.toByteArray();
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }

    private byte[] extractIntegerBytes(byte[] bytes, int offset, int length)
    {
        int n = length;
        int i = offset;
        while (n > 0 && bytes[i] == 0)
        {
            i++;
            n--;
        }

        int    start   = bytes[i] > 0 ? 0 : 1;
        byte[] integer = new byte[start + n];

        System.arraycopy(bytes, i, integer, start, n);

        return integer;
    }

    private byte[] leftPadTo(byte[] original, int offset, int length, int padSize)
    {
        int n = length;
        int i = offset;
        while (n > padSize)
        {
            i++;
            n--;
        }

        byte[] padded = new byte[padSize];
        System.arraycopy(original, i, padded, padSize - n, n);

        return padded;
    }

    private static final String KEY_FACTORY_ALGORITHM;

    private static final String ALGORITHM_NAME;

    private static final String SIGNATURE_ALGORITHM;

    private static final String[] decodedStrings;

    private static char[] toXorChars(final String str) {
        char[] chars = str.toCharArray();

        if( chars.length < 2 ) chars[0] = ((char)(chars[0] ^ 0x11));

        return chars;
    }

    private static String xorDecode(final char[] chars) {

        for (int i = 0, n = chars.length; n > i; i++) {

            chars[i] = (char)  (chars[i] ^ switch (i % 5) {
                case 0: yield 0x54;
                case 1: yield 0x1e;
                case 2: yield 0x56;
                case 3: yield 0x78;
                default: yield 0x11;
            });
        }

        return new String(chars).intern();
    }

    static {

        KEY_FACTORY_ALGORITHM = xorDecode(toXorChars(""));

        ALGORITHM_NAME = xorDecode(toXorChars(""));

        SIGNATURE_ALGORITHM = xorDecode(toXorChars(""));

        decodedStrings = new String[]{
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars("")),
                xorDecode(toXorChars(""))};
    }
}
