package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.PgpKeystoreRequest;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.util.MD5;
import com.elrorio.pgp.PgpKeystore;
import com.elrorio.util.Assert;
import com.elrorio.util.EventException;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.io.MemorySource;
import com.elrorio.util.keystore.PemPublicKeyReader;
import com.elrorio.util.keystore.PemPublicKeyCodec;
import com.elrorio.util.keystore.RsaPublicKeyCodec;
import com.elrorio.util.keystore.DsaPublicKeyCodec;
import com.elrorio.util.StringGenerator;
import com.elrorio.util.RandomStringGenerator;

import java.io.IOException;
import java.security.KeyPair;
import java.security.PublicKey;

@ApplicationMarker
public class ViewHelper {

    private static String CHALLENGE_SESSION_ATTRIBUTE;
    private static String KEY_DATA_SESSION_ATTRIBUTE;
    private static final String[] GENERATE_KEY_FILE_FORMATS;
    private static final String[] IMPORT_KEY_FILE_FORMATS;
    private static final KeyPairAlgorithm[] ALGORITHMS;
    private static final StringGenerator CHALLENGE_FACTORY;
    private RequestContext context;
    public static boolean useAlternateFormat;
    private static final String[] strings;

    public ViewHelper(RequestContext context) {
        Assert.notNull(context);
        this.context = context;
    }

    public KeyPairAlgorithm[] getAlgorithms() {
        return ALGORITHMS;
    }

    public String[] getImportKeyFileFormats() {
        return IMPORT_KEY_FILE_FORMATS;
    }

    public String[] getGenerateKeyFileFormats() {
        return GENERATE_KEY_FILE_FORMATS;
    }

    public String getFormChallenge() {
        String s = CHALLENGE_FACTORY.generate();
        context.setHttpSessionAttribute(CHALLENGE_SESSION_ATTRIBUTE, s);
        return s;
    }

    public String getPrivateKeyHash() {
        byte[] privateKeyData = getPrivateKeyData();
        return new MD5(privateKeyData != null ? privateKeyData : new byte[]{}).getHash();
    }

    public boolean isOriginalForm(String s) {
        String httpSessionAttribute = (String) context.getHttpSessionAttribute(CHALLENGE_SESSION_ATTRIBUTE);
        return httpSessionAttribute != null && httpSessionAttribute.equals(s);
    }

    byte[] getPrivateKeyData() {
        return (byte[]) context.getHttpSessionAttribute(KEY_DATA_SESSION_ATTRIBUTE);
    }

    void setPrivateKeyData(byte[] bs) {
        context.setHttpSessionAttribute(KEY_DATA_SESSION_ATTRIBUTE, bs);
    }

    void clearPrivateKeyData() {
        context.removeHttpSessionAttribute(KEY_DATA_SESSION_ATTRIBUTE);
    }

    PgpKeystore getPgpKeys() {
        try {
            return context.postDomainRequest(new PgpKeystoreRequest()).getKeystore();
        } catch (EventException e) {
            throw new KeystoreException(e);
        }
    }

    PublicKey readPublicKey(KeyFormat format, byte[] bs) throws IOException {
        switch (KeyFormatSwitchMap.formatOrdinals[format.ordinal()]) {
            case 1:
                return DataTools.readFirstSuccessful(new MemorySource(bs), new com.elrorio.util.keystore.PublicKeyReader(strings[0], null), new com.elrorio.util.keystore.PublicKeyReader(strings[2], null));
            case 2:
                return DataTools.readFirstSuccessful(new MemorySource(bs), new PemPublicKeyReader(new com.elrorio.util.keystore.PublicKeyReader(strings[0], null)), new PemPublicKeyReader(new com.elrorio.util.keystore.PublicKeyReader(strings[2], null)));
            case 3:
                return DataTools.readFirstSuccessful(new MemorySource(bs), new PemPublicKeyCodec(new DsaPublicKeyCodec(null)), new PemPublicKeyCodec(new RsaPublicKeyCodec(null)));
            case 4:
                return DataTools.readFirstSuccessful(new MemorySource(bs), new com.elrorio.util.keystore.EncryptingCodec<>(new RsaPublicKeyCodec(null)), new com.elrorio.util.keystore.EncryptingCodec<>(new DsaPublicKeyCodec(null)), new com.elrorio.util.keystore.WrappingPublicKeyCodec(new RsaPublicKeyCodec(null)), new com.elrorio.util.keystore.WrappingPublicKeyCodec(new DsaPublicKeyCodec(null)), new RsaPublicKeyCodec(null), new DsaPublicKeyCodec(null));
            default:
                throw new IllegalArgumentException(String.format(strings[1], format));
        }
    }

    byte[] formatPrivateKey(KeyPair pair, KeyFormat format, char[] cs) throws Exception {
        boolean useAlternateFormat = ViewHelper.useAlternateFormat;
        l1: {
            com.elrorio.inet.mft.subsystems.authentication.keystore.KeyEncoder encoder;
            l2: {
                l3: {
                    switch (KeyFormatSwitchMap.formatOrdinals[format.ordinal()]) {
                        case 2:
                            encoder = new com.elrorio.inet.mft.subsystems.authentication.keystore.PemKeyEncoder(cs);
                            if (useAlternateFormat) {
                                break;
                            }
                            return encoder.encode(pair.getPrivate());
                        case 5:
                            break;
                        case 6:
                            break l3;
                        case 7:
                            break l2;
                        default:
                            break l1;
                    }
                    encoder = new com.elrorio.inet.mft.subsystems.authentication.keystore.PlainKeyEncoder();
                    if (!useAlternateFormat) {
                        return encoder.encode(pair.getPrivate());
                    }
                }
                com.elrorio.inet.mft.subsystems.authentication.keystore.KeyStoreEncoder wrapper = com.elrorio.inet.mft.subsystems.authentication.keystore.KeyStoreEncoder.pkcs12();
                wrapper.setPassword(cs);
                wrapper.setCertificate(com.elrorio.inet.mft.subsystems.authentication.keystore.CertificateGenerator.createCertificate(pair, com.elrorio.inet.mft.subsystems.authentication.keystore.Settings.defaults()));
                encoder = wrapper;
                if (!useAlternateFormat) {
                    return encoder.encode(pair.getPrivate());
                }
            }
            com.elrorio.inet.mft.subsystems.authentication.keystore.KeyStoreEncoder wrapper = com.elrorio.inet.mft.subsystems.authentication.keystore.KeyStoreEncoder.jks();
            wrapper.setPassword(cs);
            wrapper.setCertificate(com.elrorio.inet.mft.subsystems.authentication.keystore.CertificateGenerator.createCertificate(pair, com.elrorio.inet.mft.subsystems.authentication.keystore.Settings.defaults()));
            encoder = wrapper;
            if (!useAlternateFormat) {
                return encoder.encode(pair.getPrivate());
            }
        }
        throw new IllegalArgumentException(String.format(strings[3], format));
    }

    // Decodes the string constants and initializes the static tables.
    static {
        String[] decoded = new String[4];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int nextState = 3;
        l1:
        while (true) {
            int currentState = nextState;
            char[] chars = encoded.toCharArray();
            int len = chars.length;
            int pos = 0;
            int end = len;
            char[] charsRef = chars;
            int loop;
            if (len <= 1) {
                loop = 0;
            } else {
                loop = 1;
            }
            while (true) {
                if (loop == 0) {
                    char[] chars2 = charsRef;
                    int idx = pos;
                    while (true) {
                        char ch = chars2[idx];
                        int mask;
                        switch (pos % 5) {
                            case 0:
                                mask = 88;
                                break;
                            case 1:
                                mask = 23;
                                break;
                            case 2:
                                mask = 109;
                                break;
                            case 3:
                                mask = 77;
                                break;
                            default:
                                mask = 44;
                        }
                        chars2[idx] = (char) (ch ^ mask);
                        pos++;
                        if ((end = end) != 0) {
                            break;
                        }
                        chars2 = charsRef;
                        idx = end;
                    }
                    loop = 1;
                    continue;
                }
                if ((end = end) <= pos) {
                    String value = new String(charsRef).intern();
                    int idx = end;
                    switch (currentState) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            nextState = 1;
                            continue l1;
                        case 1:
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            encoded = "";
                            nextState = 2;
                            continue l1;
                        case 2:
                            target[index] = value;
                            strings = decoded;
                            GENERATE_KEY_FILE_FORMATS = new String[]{KeyFormat.PEM.name(), KeyFormat.PKCS8.name(), KeyFormat.PKCS12.name(), KeyFormat.JKS.name()};
                            IMPORT_KEY_FILE_FORMATS = new String[]{KeyFormat.X509.name(), KeyFormat.PEM.name(), KeyFormat.Putty.name(), KeyFormat.SSH.name()};
                            ALGORITHMS = new KeyPairAlgorithm[]{KeyPairAlgorithm.rsa(), KeyPairAlgorithm.dsa()};
                            CHALLENGE_FACTORY = new RandomStringGenerator(32);
                            break l1;
                        case 3:
                            KEY_DATA_SESSION_ATTRIBUTE = value;
                            encoded = "";
                            nextState = 4;
                            continue l1;
                        case 4:
                            CHALLENGE_SESSION_ATTRIBUTE = value;
                            encoded = "";
                            nextState = -1;
                            continue l1;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            nextState = 0;
                            continue l1;
                    }
                }
                loop = 0;
            }
        }
    }
}
