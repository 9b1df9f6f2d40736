package com.elrorio.pgp.provider;

import com.elrorio.pgp.Decrypter;
import com.elrorio.pgp.Encrypter;
import com.elrorio.pgp.KeySigner;
import com.elrorio.pgp.PgpFactory;
import com.elrorio.pgp.Signer;
import com.elrorio.pgp.Verifier;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.Parameters;

import java.security.PrivateKey;

import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.bcpg.PublicKeyAlgorithmTags;
import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPKeyConverter;

public class BcPgpFactory implements PgpFactory {
    
    private final int cipherAlgorithm;
    private final int hashAlgorithm;
    private static final String[] algorithmNames;
    private static Parameters[] parameters;
    
    public BcPgpFactory(int cipherAlgorithm, int hashAlgorithm) {
        this.cipherAlgorithm = cipherAlgorithm;
        this.hashAlgorithm = hashAlgorithm;
    }
    
    public BcPgpFactory() {
        this(SymmetricKeyAlgorithmTags.TRIPLE_DES, HashAlgorithmTags.SHA1);
    }
    
    @Override
    public Encrypter createEncrypter(PGPPublicKey recipient,
                                     PGPPrivateKey sender,
                                     String signerPassphrase,
                                     boolean armor,
                                     boolean withIntegrityCheck,
                                     boolean compress) throws CreationException {
        try {
            int signerAlgorithm = 0;
            if (sender != null) {
                try {
                    PrivateKey privateKey = new JcaPGPKeyConverter().setProvider(SecurityProviders.getProvider()).getPrivateKey(sender);
                    String algorithm = privateKey.getAlgorithm();
                    signerAlgorithm = algorithmId(algorithm);
                } catch (Exception e) {
                    throw asException(e);
                }
            }
            return new PgpEncrypter(recipient, cipherAlgorithm,
                                         sender, signerAlgorithm, hashAlgorithm, signerPassphrase,
                                         armor, withIntegrityCheck, compress);
        } catch (Exception e) {
            throw new CreationException(e);
        }
    }
    
    @Override
    public Decrypter createDecrypter(PGPSecretKeyRing key, char[] passphrase, PGPPublicKeyRing publicKeyRing) {
        return new PgpDecrypter(key, passphrase, publicKeyRing);
    }
    
    @Override
    public Signer createSigner(PGPPrivateKey key, String passphrase) throws CreationException {
        try {
            PrivateKey privateKey = new JcaPGPKeyConverter().setProvider(SecurityProviders.getProvider()).getPrivateKey(key);
            String algorithm = privateKey.getAlgorithm();
            return new PgpSigner(key, algorithmId(algorithm), hashAlgorithm, passphrase);
        } catch (Exception e) {
            throw new CreationException(e);
        }
    }
    
    @Override
    public Verifier createVerifier(PGPPublicKeyRing key) {
        return new SignatureVerifier(key);
    }
    
    @Override
    public KeySigner createKeySigner(PGPPrivateKey key) throws CreationException {
        try {
            PrivateKey privateKey = new JcaPGPKeyConverter().setProvider(SecurityProviders.getProvider()).getPrivateKey(key);
            String algorithm = privateKey.getAlgorithm();
            return new PgpKeySigner(key, algorithmId(algorithm));
        } catch (Exception e) {
            throw new CreationException(e);
        }
    }
    
    private int algorithmId(String algorithm) {
        try {
            try {
                if (algorithm.equalsIgnoreCase(algorithmNames[0])) {
                    return PublicKeyAlgorithmTags.RSA_GENERAL;
                }
            } catch (IllegalArgumentException e) {
                throw asException(e);
            }
            try {
                if (algorithm.equalsIgnoreCase(algorithmNames[1])) {
                    return PublicKeyAlgorithmTags.DSA;
                }
            } catch (IllegalArgumentException e) {
                throw asException(e);
            }
            try {
                if (algorithm.equalsIgnoreCase(algorithmNames[3])) {
                    return PublicKeyAlgorithmTags.ELGAMAL_ENCRYPT;
                }
            } catch (IllegalArgumentException e) {
                throw asException(e);
            }
            throw new IllegalArgumentException(algorithmNames[2] + algorithm);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    
    public static void setParameters(Parameters[] parameters) {
        BcPgpFactory.parameters = parameters;
    }
    
    public static Parameters[] getParameters() {
        return parameters;
    }
    
    private static Exception asException(Exception exception) {
        return exception;
    }
    
    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    
    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[4];
        Parameters[] initialParameters = new Parameters[1];
        int count = 0;
        setParameters(initialParameters);
        String encoded = "";
        int encodedLength = "".length();
        char partLength = '\u0003';
        int position = -1;
        outer:
        while (true) {
            int key = 34;
            position++;
            String part = encoded.substring(position, position + partLength);
            int pass = -1;
            while (true) {
                int currentPass = pass;
                char[] chars = part.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int decodeDone;
                if (charCount <= 1) {
                    decodeDone = 0;
                } else {
                    decodeDone = 1;
                }
                while (true) {
                    if (decodeDone != 0) {
                        if (limit <= charIndex) {
                            String value = new String(buffer).intern();
                            switch (currentPass) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += partLength) < encodedLength) {
                                        partLength = encoded.charAt(position);
                                        break;
                                    }
                                    algorithmNames = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += partLength) < encodedLength) {
                                        partLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    partLength = '\u0017';
                                    position = -1;
                                    break;
                            }
                            key = 118;
                            position++;
                            part = encoded.substring(position, position + partLength);
                            pass = 0;
                            break;
                        }
                        decodeDone = 0;
                        continue;
                    }
                    int xorKey = currentKey;
                    char[] target = buffer;
                    int targetIndex = charIndex;
                    while (true) {
                        char ch = target[targetIndex];
                        int mask;
                        switch (charIndex % 7) {
                            case 0:
                                mask = 106;
                                break;
                            case 1:
                                mask = 70;
                                break;
                            case 2:
                                mask = 81;
                                break;
                            case 3:
                                mask = 1;
                                break;
                            case 4:
                                mask = 31;
                                break;
                            case 5:
                                mask = 8;
                                break;
                            default:
                                mask = 12;
                                break;
                        }
                        target[targetIndex] = (char) (ch ^ (xorKey ^ mask));
                        charIndex++;
                        if (currentKey != 0) {
                            decodeDone = 1;
                            break;
                        }
                        xorKey = currentKey;
                        target = buffer;
                        targetIndex = currentKey;
                    }
                }
            }
        }
    }
}
