package com.elrorio.inet.mft.subsystems.web.operation.keystore;

import com.elrorio.util.EventException;
import com.elrorio.inet.mft.subsystems.authentication.CertificateParams;
import com.elrorio.inet.mft.subsystems.authentication.CertificateUtils;
import com.elrorio.inet.mft.subsystems.authentication.KeyStoreEncoder;
import com.elrorio.inet.mft.subsystems.authentication.PemKeyEncoder;
import com.elrorio.inet.mft.subsystems.authentication.PlainKeyEncoder;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.ui.api.GenerateSshKeyPairRequest;
import com.elrorio.util.CallableExecutor;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.concurrent.Callable;

public class GenerateSshKeyPairInteractor extends KeystoreInteractor<GenerateSshKeyPairRequest, byte[]> {
    private static boolean guardFlag;
    private static final String[] messages;

    static {
        // Decodes the string table.
        String[] strings = new String[2];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        setGuardFlag(false);
        char segLen = '\u001c';
        int pos = -1;
        l1: while (true) {
            pos++;
            char[] segment = encoded.substring(pos, pos + segLen).toCharArray();
            int segmentLength = segment.length;
            int j = 0;
            int limit = segmentLength;
            char[] segmentCopy = segment;
            int keyByte = 54;
            int needsLoop;
            if (segmentLength <= 1) {
                needsLoop = 0;
            } else {
                needsLoop = 1;
            }
            while (true) {
                if (needsLoop == 0) {
                    int keyByte2 = keyByte;
                    char[] segmentCopy2 = segmentCopy;
                    int j2 = j;
                    while (true) {
                        char[] target = segmentCopy2;
                        int idx = j2;
                        int keyVal = keyByte2;
                        char ch = segmentCopy2[j2];
                        int mask;
                        switch (j % 7) {
                            case 0:
                                mask = 73;
                                break;
                            case 1:
                                mask = 99;
                                break;
                            case 2:
                                mask = 82;
                                break;
                            case 3:
                                mask = 30;
                                break;
                            case 4:
                                mask = 117;
                                break;
                            case 5:
                                mask = 47;
                                break;
                            default:
                                mask = 36;
                                break;
                        }
                        target[idx] = (char) (ch ^ (keyVal ^ mask));
                        ++j;
                        if (keyByte != 0){
                            break;
                        }
                        keyByte2 = keyByte;
                        segmentCopy2 = segmentCopy;
                        j2 = keyByte;
                    }
                    needsLoop = 1;
                    continue;
                }
                int keyByte2 = limit;
                char[] segmentCopy2 = segmentCopy;
                int j2 = keyByte;
                limit = keyByte2;
                if (keyByte2 <= j) {
                    String str = new String(segmentCopy).intern();
                    int limitCopy = limit;
                    strings[index++] = str;
                    if ((pos += segLen) < encodedLength) {
                        segLen = encoded.charAt(pos);
                        break;
                    }
                    break l1;
                } else {
                    needsLoop = 0;
                }
            }
        }
        messages = strings;
    }

    @Override
    public byte[] call(final GenerateSshKeyPairRequest request, final OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(request, context);

            return (byte[]) CallableExecutor.execute(new Callable<byte[]>() {
                @Override
                public byte[] call() throws Exception {
                    KeyPair pair = generateKeyPair(request);
                    storePublicKey(pair.getPublic(), context);
                    return formatPrivateKey(pair, request);
                }
            });
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(GenerateSshKeyPairRequest request, OperationContext context) throws OperationException.OperationNotAllowedException, Validator.ValidationException {
        SshKeyPairValidator validator = new SshKeyPairValidator();
        validator.assertPermissionGranted(context.user);
        validator.assertKeyTypeValid(request);
        validator.assertKeyLength(request);
        validator.assertFileTypeValid(request);
    }

    private KeyPair generateKeyPair(GenerateSshKeyPairRequest request) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(request.keyType.name(), CallableExecutor.securityProvider());
        generator.initialize(request.keyLength, CallableExecutor.secureRandom());
        return generator.generateKeyPair();
    }

    private void storePublicKey(PublicKey key, OperationContext context) throws IOException, EventException {
        storeKey(messages[1], key, new DataWriter<PublicKey>() {
            @Override
            public void write(PublicKey key, OutputStream stream) throws IOException {
                stream.write(key.getEncoded());
            }
        }, context);
    }

    private byte[] formatPrivateKey(KeyPair pair, GenerateSshKeyPairRequest request) throws Exception {
        PrivateKey key = pair.getPrivate();
        try {
            switch (request.fileType) {
                case PEM:
                    return new PemKeyEncoder(request.filePassword).encodePrivateKey(key);
                case PKCS8:
                    return new PlainKeyEncoder().encode(key);
                case PKCS12:
                    KeyStoreEncoder pks12Encoder = KeyStoreEncoder.pkcs12();
                    pks12Encoder.setPassword(request.filePassword);
                    pks12Encoder.setCertificate(CertificateUtils.createCertificate(pair, CertificateParams.defaults()));
                    return pks12Encoder.encode(key);
                case JKS:
                    KeyStoreEncoder jksEncoder = KeyStoreEncoder.jks();
                    jksEncoder.setPassword(request.filePassword);
                    jksEncoder.setCertificate(CertificateUtils.createCertificate(pair, CertificateParams.defaults()));
                    return jksEncoder.encode(key);
                default:
                    throw new IllegalArgumentException(String.format(messages[0], request.fileType));
            }
        } catch (Exception e) {
            throw identityException(e);
        }
    }

    public static void setGuardFlag(boolean flag) {
        guardFlag = flag;
    }

    public static boolean getGuardFlag() {
        return guardFlag;
    }

    public static boolean isGuardClear() {
        try {
            boolean flag = getGuardFlag();
            try {
                if (!flag) {
                    return true;
                } else {
                    return false;
                }
            } catch (IllegalArgumentException e) {
                throw identityException(e);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown)
            throws T {
        throw (T) thrown;
    }

    private static Exception identityException(Exception e) {
        return e;
    }
}
