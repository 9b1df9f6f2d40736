package com.elrorio.pgp.decryption;

import com.elrorio.pgp.Decrypter;
import com.elrorio.pgp.Encrypter;
import com.elrorio.pgp.KeySigner;
import com.elrorio.pgp.PgpFactory;
import com.elrorio.pgp.Signer;
import com.elrorio.pgp.Verifier;
import com.elrorio.util.SecurityProviders;

import java.security.PrivateKey;

import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.bcpg.PublicKeyAlgorithmTags;
import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPKeyConverter;

public class PgpFactoryImpl implements PgpFactory {

    private final int symmetricAlgorithm;
    private final int hashAlgorithm;
    private static final String[] strings;
    private static int[] sharedState;

    // Decodes the packed string table
    static {
        String[] values = new String[4];
        int count = 0;
        int[] state = new int[4];
        String data = "";
        int dataLength = "".length();
        setSharedState(state);
        char partLength = '\u0003';
        int offset = -1;
        outer:
        while (true) {
            int key = 57;
            offset++;
            String part = data.substring(offset, offset + partLength);
            int pass = -1;
            while (true) {
                int currentPass = pass;
                char[] chars = part.toCharArray();
                int charCount = chars.length;
                int position = 0;
                int limit = charCount;
                char[] buffer = chars;
                int mask = key;
                int checkEnd;
                if (charCount <= 1) {
                    checkEnd = 0;
                } else {
                    checkEnd = 1;
                }
                while (true) {
                    if (checkEnd != 0) {
                        if (limit <= position) {
                            String value = new String(buffer).intern();
                            switch (currentPass) {
                                case 0:
                                    values[count++] = value;
                                    if ((offset += partLength) < dataLength) {
                                        partLength = data.charAt(offset);
                                        break;
                                    }
                                    strings = values;
                                    break outer;
                                default:
                                    values[count++] = value;
                                    if ((offset += partLength) < dataLength) {
                                        partLength = data.charAt(offset);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = "".length();
                                    partLength = '\u0003';
                                    offset = -1;
                                    break;
                            }
                            key = 1;
                            offset++;
                            part = data.substring(offset, offset + partLength);
                            pass = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    int currentKey = mask;
                    char[] target = buffer;
                    int at = position;
                    while (true) {
                        char[] output = target;
                        int outputIndex = at;
                        int keyValue = currentKey;
                        char current = target[at];
                        int salt;
                        switch (position % 7) {
                            case 0:
                                salt = 44;
                                break;
                            case 1:
                                salt = 109;
                                break;
                            case 2:
                                salt = 12;
                                break;
                            case 3:
                                salt = 92;
                                break;
                            case 4:
                                salt = 56;
                                break;
                            case 5:
                                salt = 42;
                                break;
                            default:
                                salt = 92;
                                break;
                        }
                        output[outputIndex] = (char) (current ^ (keyValue ^ salt));
                        position++;
                        if (mask != 0) {
                            checkEnd = 1;
                            break;
                        }
                        currentKey = mask;
                        target = buffer;
                        at = mask;
                    }
                }
            }
        }
    }

    public PgpFactoryImpl(int symmetricAlgorithm, int hashAlgorithm) {
        this.symmetricAlgorithm = symmetricAlgorithm;
        this.hashAlgorithm = hashAlgorithm;
    }

    public PgpFactoryImpl() {
        this(SymmetricKeyAlgorithmTags.TRIPLE_DES, HashAlgorithmTags.SHA1);
    }

    @Override
    public Encrypter createEncrypter(PGPPublicKey publicKey, PGPPrivateKey signingKey, String signerUserId, boolean integrityPacket, boolean compress, boolean armor) throws CreationException {
        try {
            int signingAlgorithm;
            try {
                signingAlgorithm = (signingKey != null) ? this.toAlgorithmTag(new JcaPGPKeyConverter().setProvider(SecurityProviders.current()).getPrivateKey(signingKey).getAlgorithm()) : 0;
            } catch (Exception exception) {
                throw passThrough(exception);
            }
            return new PgpEncrypter(publicKey, this.symmetricAlgorithm, signingKey, signingAlgorithm, this.hashAlgorithm, signerUserId, integrityPacket, compress, armor);
        } catch (Exception exception) {
            throw new CreationException(exception);
        }
    }

    @Override
    public Decrypter createDecrypter(PGPSecretKeyRing secretKeyRing, char[] passphrase, PGPPublicKeyRing publicKeyRing) {
        return new PgpDecrypter(secretKeyRing, passphrase, publicKeyRing);
    }

    @Override
    public Signer createSigner(PGPPrivateKey signingKey, String signerUserId) throws CreationException {
        try {
            PrivateKey signingKeyPrivate = new JcaPGPKeyConverter()
                .setProvider(SecurityProviders.current())
                .getPrivateKey(signingKey);
            return new PgpSigner(signingKey, this.toAlgorithmTag(signingKeyPrivate.getAlgorithm()), this.hashAlgorithm, signerUserId);
        } catch (Exception e) {
            throw new CreationException(e);
        }
    }

    @Override
    public Verifier createVerifier(PGPPublicKeyRing publicKeyRing) {
        return new PgpVerifier(publicKeyRing);
    }

    @Override
    public KeySigner createKeySigner(PGPPrivateKey signingKey) throws CreationException {
        try {
            PrivateKey signingKeyPrivate = new JcaPGPKeyConverter()
                .setProvider(SecurityProviders.current())
                .getPrivateKey(signingKey);
            return new PgpKeySigner(signingKey, this.toAlgorithmTag(signingKeyPrivate.getAlgorithm()));
        } catch (Exception e) {
            throw new CreationException(e);
        }
    }

    private int toAlgorithmTag(String publicKeyAlgorithm) {
        try {
            try {
                if (publicKeyAlgorithm.equalsIgnoreCase(strings[0])) {
                    return PublicKeyAlgorithmTags.RSA_GENERAL;
                }
            } catch (IllegalArgumentException illegalArgumentException) {
                throw passThrough(illegalArgumentException);
            }
            try {
                if (publicKeyAlgorithm.equalsIgnoreCase(strings[2])) {
                    return PublicKeyAlgorithmTags.DSA;
                }
            } catch (IllegalArgumentException illegalArgumentException) {
                throw passThrough(illegalArgumentException);
            }
            try {
                if (publicKeyAlgorithm.equalsIgnoreCase(strings[3])) {
                    return PublicKeyAlgorithmTags.ELGAMAL_ENCRYPT;
                }
            } catch (IllegalArgumentException illegalArgumentException) {
                throw passThrough(illegalArgumentException);
            }
            throw new IllegalArgumentException(strings[1] + publicKeyAlgorithm);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static void setSharedState(int[] state) {
        sharedState = state;
    }

    public static int[] getSharedState() {
        return sharedState;
    }

    private static Exception passThrough(Exception exception) {
        return exception;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

}
