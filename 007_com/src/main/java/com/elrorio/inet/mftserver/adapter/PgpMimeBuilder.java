package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.email.EmailMessage;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.pgp.Encrypter;
import com.elrorio.pgp.bc.BCPgpFactory;
import com.elrorio.util.CryptoProviders;
import com.elrorio.util.Parameters;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.operator.PBESecretKeyDecryptor;
import org.bouncycastle.openpgp.operator.PGPDigestCalculatorProvider;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;

public class PgpMimeBuilder
{
    private static final String[] literals;

    private static final char[] passphraseChars;

    private static final String headerSeparator;

    public static void protectMessage(
        EmailMessage msg,   PGPPublicKey pub,
                                    String encAlg,
        PGPSecretKey prv,   String sigAlg)
        throws Exception
    {
        Parameters[] b = EmailBuilder.getParameters();

        try
        {
            if (pub != null)
            {
                encryptMessage(msg, pub, encAlg, prv, sigAlg);

                if (b != null)
                    return;
            }

            if (prv != null)
                signMessage(msg, prv, sigAlg);
        }
        catch (Exception e)
        {
            throw unwrapException(e);
        }
    }
    public static void encryptMessage(
        EmailMessage msg,   PGPPublicKey pub,
                                    String encAlg,
        PGPSecretKey prv,   String sigAlg)
        throws Exception
    {
        MimeHeader header = prepareMultipartHeader(msg);
        String originalMessageStr = combineHeaderAndBody(header, msg);
        msg.removeParts();
        msg.setBody("");
        msg.setContentType(literals[0]);
        msg.addPart(createPlaceholderPart());
        msg.addPart(
            buildEncryptedPart(
                originalMessageStr, pub, encAlg, prv, sigAlg
            ));
    }
    public static void signMessage(
        EmailMessage msg,   PGPSecretKey prv,
                                    String sigAlg)
        throws Exception
    {
        MimeHeader header = prepareMultipartHeader(msg);
        String originalMessageStr = combineHeaderAndBody(header, msg);
        msg.removeParts();
        msg.setBody("");
        msg.setContentType(literals[3]);
        msg.addPart(buildBodyPart(header, originalMessageStr));
        msg.addPart(
            buildSignedPart(
                originalMessageStr, prv, sigAlg
            ));
    }

    private static MimeHeader prepareMultipartHeader(EmailMessage msg)
        throws MimeException
    {
        if (msg.getParts().hasMoreElements())
        {
            MimeHeader header = msg.getHeader(literals[6]);
            String boundary = msg.getBoundary();
            header.addAttribute(literals[9], boundary);
            return header;
        }
        return null;
    }
    private static MimeMessage createPlaceholderPart()
    throws MimeException
    {
        MimeMessage mm = new MimeMessage();
        mm.setContentType(literals[8]);
        mm.setBody(literals[10]);
        return mm;
    }
    private static MimeMessage buildEncryptedPart(
        String originalMessageStr,
        PGPPublicKey pub,   String encAlg,
        PGPSecretKey prv,   String sigAlg)
        throws Exception
    {
        JcaPGPDigestCalculatorProviderBuilder builder = new JcaPGPDigestCalculatorProviderBuilder();
        builder.setProvider(CryptoProviders.getProvider());
        PGPDigestCalculatorProvider digestProvider = builder.build();
        JcePBESecretKeyDecryptorBuilder dbuilder;
        PBESecretKeyDecryptor decryptor;

        PGPPrivateKey pgpPrivKey = null;
        String signerEmail;
        try
        {
            dbuilder = new JcePBESecretKeyDecryptorBuilder(digestProvider);
            dbuilder.setProvider(CryptoProviders.getProvider());
            decryptor = dbuilder.build(passphraseChars);
            pgpPrivKey = prv != null ? prv.extractPrivateKey(decryptor) : null;
            signerEmail = prv != null ?
                    getKeyUserId(prv.getPublicKey()) : "";
        }
        catch (Exception ex1)
        {
            throw unwrapException(ex1);
        }
        BCPgpFactory.EncryptionAlgorithm ea =
            BCPgpFactory.EncryptionAlgorithm.algorithmFor(encAlg);
        BCPgpFactory.SignatureAlgorithm sa =
            BCPgpFactory.SignatureAlgorithm.algorithmFor(sigAlg);
        BCPgpFactory pgpFactory = new BCPgpFactory(ea, sa);
        Encrypter enc = pgpFactory.createEncrypter(pub, pgpPrivKey, signerEmail,
            true, true, true);
        byte[] origMessageData =
            originalMessageStr.getBytes(StandardCharsets.US_ASCII);
        byte[] encryptedData = enc.encrypt(origMessageData, literals[2]);
        MimeMessage mm = new MimeMessage();
        mm.setContentType(literals[4]);
        mm.setBody(encryptedData);
        return mm;
    }
    private static MimeMessage buildSignedPart(
        String originalMessageStr,
        PGPSecretKey prv, String sigAlg)
        throws Exception
    {
        PGPPublicKey pub = prv.getPublicKey();
        PGPDigestCalculatorProvider digestProvider;
        digestProvider =    new JcaPGPDigestCalculatorProviderBuilder()
                            .setProvider(CryptoProviders.getProvider()).build();
        JcePBESecretKeyDecryptorBuilder dbuilder
            = new JcePBESecretKeyDecryptorBuilder(digestProvider);
        dbuilder.setProvider(CryptoProviders.getProvider());
        PBESecretKeyDecryptor decryptor = dbuilder.build(passphraseChars);
        PGPPrivateKey pgpPrivKey = prv.extractPrivateKey(decryptor);
        String signerEmail = getKeyUserId(pub);
        BCPgpFactory.EncryptionAlgorithm ea = BCPgpFactory.EncryptionAlgorithm.TRIPLE_DES;
        BCPgpFactory.SignatureAlgorithm sa = BCPgpFactory.SignatureAlgorithm.algorithmFor(sigAlg);
        BCPgpFactory pgpFactory = new BCPgpFactory(ea, sa);
        byte[] origMessageData =
            originalMessageStr.getBytes(StandardCharsets.US_ASCII);
        byte[] signedData = pgpFactory.createSigner(pgpPrivKey, signerEmail)
            .process(origMessageData, true);
        MimeMessage mm = new MimeMessage();
        mm.setContentType(literals[1]);
        mm.setBody(signedData);
        return mm;
    }
    private static MimeMessage buildBodyPart(
        MimeHeader header,
        String originalMessageStr)
    {
        MimeMessage mm = new MimeMessage();
        if (header != null)
            mm.addHeader(header);
        String [] headerAndBody = splitHeaderAndBody(originalMessageStr);
        mm.setBody(headerAndBody[1]);
        return mm;
    }
    private static String[] splitHeaderAndBody(
        String originalMessageStr)
    {
        int separatorPos = originalMessageStr.indexOf(headerSeparator);
        String header = separatorPos > 0 ?
            originalMessageStr.substring(0, separatorPos) : null;
        String body = null;
        if (separatorPos > 0)
        {
            int starts = separatorPos + headerSeparator.length();
            body = originalMessageStr.substring(starts);
        }
        else
            body = originalMessageStr;
        return new String[] {header, body};
    }
    private static String combineHeaderAndBody(
        MimeHeader header,
        EmailMessage msg) throws Exception
    {
        byte[] origMessage = msg.getMessage();
        String origMessageStr = new String(origMessage, StandardCharsets.US_ASCII);
        String [] headerAndBody = splitHeaderAndBody(origMessageStr);
        try
        {
            return header != null ?
            header.toString() + literals[5] + headerAndBody[1] :
            headerAndBody[1];
        }
        catch (Exception ex1)
        {
            throw unwrapException(ex1);
        }
    }
    private static String getKeyUserId(PGPPublicKey pub)
    {
        String userId = "";
        Iterator uidList = pub.getUserIDs();
        if (uidList.hasNext())
            userId = (String)uidList.next();
        return userId;
    }

    private PgpMimeBuilder() { }

    private static Exception unwrapException(Exception ex)
    {
        return ex;
    }
    static {
        // Decodes the packed string table.
        String[] strArr = new String[12];
        int i = 0;
        String t = "";
        int length = t.length();
        char segmentLength = '9';
        int pos = -1;
        int key = 16;
        boolean lastBlob = false;
        while (true) {
            pos++;
            char[] chars = t.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 15;
                        break;
                    case 1:
                        mask = 75;
                        break;
                    case 2:
                        mask = 54;
                        break;
                    case 3:
                        mask = 81;
                        break;
                    case 4:
                        mask = 1;
                        break;
                    case 5:
                        mask = 77;
                        break;
                    default:
                        mask = 51;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            strArr[i++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < length) {
                segmentLength = t.charAt(pos);
                continue;
            }
            if (lastBlob)
                break;
            t = "";
            length = t.length();
            segmentLength = '\n';
            pos = -1;
            key = 72;
            lastBlob = true;
        }
        literals = strArr;
        headerSeparator = literals[11];
        passphraseChars = literals[7].toCharArray();
    }
}
